package ru.evtatia.sdk.auth.password.create.impl

import kotlin.reflect.KClass
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

/**
 * Where the new-password screen reports its events, and which flow ([callerClass]) opened it.
 */
internal class AnalyticsContext(val reporter: AnalyticsLogger, val callerClass: KClass<*>?)
