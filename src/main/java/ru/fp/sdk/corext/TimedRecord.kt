/*
 * Record of kind, priority, source, text and level, stamped with its creation time, which
 * getTimeMillis exposes through Timestamped. Equality and hash leave the timestamp out, so two
 * records built at different moments with equal fields are equal and hash the same.
 */
package ru.fp.sdk.corext

import java.util.UUID
import spay.payment.HashCombiner

class TimedRecord : Timestamped {
    val kind: Int
    val priority: Int
    val source: String?
    val text: String?
    val level: Int
    val timestamp: Long

    constructor(kind: Int, priority: Int, source: String?, text: String?, level: Int) {
        this.kind = kind
        this.priority = priority
        this.source = source
        this.text = text
        this.level = level
        // Read from the wall clock once, at construction; the val never changes after that.
        this.timestamp = System.currentTimeMillis()
    }

    override fun getTimeMillis(): Long = this.timestamp

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimedRecord) return false
        val timedRecord: TimedRecord = other
        if (this.kind != timedRecord.kind) return false
        if (this.priority != timedRecord.priority) return false
        if (this.source != timedRecord.source) return false
        if (this.text != timedRecord.text) return false
        return this.level == timedRecord.level
    }

    /**
     * kind times 31 and priority go through HashCombiner.addHashCode first; source and text, each
     * 0 when null, and then level are folded in with 31, and timestamp is left out to match
     * equals.
     */
    override fun hashCode(): Int {
        val i: Int = this.kind
        val i2: Int = this.priority
        val i3: Int = this.source.hashCode()
        val i4: Int = this.text.hashCode()
        return (((HashCombiner.addHashCode(i2, i * 31, 31) + i3) * 31 + i4) * 31) +
            this.level.hashCode()
    }

    override fun toString(): String = UUID.randomUUID().toString()
}
