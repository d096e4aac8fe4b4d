/*
 * Base class that satisfies ServerTimeAware by holding the ServerTimeRepository it is given.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository

abstract class BaseServerTimeHolder(
    override val serverTimeRepository: ServerTimeRepository
) : ServerTimeAware
