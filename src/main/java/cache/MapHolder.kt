/*
 * Holds one map in a volatile field that the companion's updater can swap atomically.
 */
package cache

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class MapHolder {

    @Volatile
    private var current: Any = emptyMap<Any, Any>()

    /**
     * Anything stored through the updater must be a Map, or this cast throws ClassCastException.
     */
    operator fun get(key: Any): Any? = (current as Map<*, *>)[key]

    companion object {
        // Atomic access to the backing field of current
        @JvmField
        val currentUpdater: AtomicReferenceFieldUpdater<MapHolder, Any> =
            AtomicReferenceFieldUpdater.newUpdater(MapHolder::class.java, Any::class.java, "current")
    }
}
