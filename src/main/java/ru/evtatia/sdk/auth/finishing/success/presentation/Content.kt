/*
 * Loaded state carrying the application info whose title and scopes the screen lists.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.auth.api.model.ApplicationInfo

internal data class Content(
    val applicationInfo: ApplicationInfo,
) : AuthFinishingSuccessState
