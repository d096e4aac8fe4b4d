/*
 * Effect asking the router to open registration for this process.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

internal data class ShowNextRegistrationStep(val process: RegistrationProcess) : Effect()
