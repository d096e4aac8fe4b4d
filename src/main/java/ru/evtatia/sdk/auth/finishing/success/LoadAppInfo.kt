/*
 * Action that carries the application info itself rather than an id.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.model.ApplicationInfo

internal data class LoadAppInfo(
    val applicationInfo: ApplicationInfo,
) : Action()
