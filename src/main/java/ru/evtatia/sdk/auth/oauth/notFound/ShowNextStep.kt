/*
 * Effect asking the router to navigate onward for this auth process.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.Process as AuthProcess

internal data class ShowNextStep(val process: AuthProcess) : Effect()
