/*
 * Finishing view state that holds the application info to display.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.model.ApplicationInfo

internal data class Content(
    val applicationInfo: ApplicationInfo
) : FinishingViewState()
