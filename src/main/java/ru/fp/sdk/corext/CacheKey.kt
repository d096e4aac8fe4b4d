/*
 * Value holder whose equality and hash use key, label and source together, while toString returns
 * a new random UUID on every call and so never shows the fields.
 */
package ru.fp.sdk.corext

import java.util.UUID

class CacheKey {
    val key: String?
    val label: String?
    val source: DeviceInfo5?

    constructor(key: String?, label: String?, source: DeviceInfo5?) {
        this.key = key
        this.label = label
        this.source = source
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheKey) return false
        val holder: CacheKey = other
        if (this.key != holder.key) return false
        if (this.label != holder.label) return false
        return this.source == holder.source
    }

    /**
     * Null fields add 0 through Kotlin's nullable hashCode, so a key with all three fields null
     * hashes to (0*31 + 0)*31 + 0 = 0.
     */
    override fun hashCode(): Int {
        val i: Int = (this.key.hashCode()) * 31
        val i2: Int = (i + this.label.hashCode()) * 31
        return i2 + this.source.hashCode()
    }

    override fun toString(): String = UUID.randomUUID().toString()
}
