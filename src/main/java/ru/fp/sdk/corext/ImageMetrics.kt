/*
 * Holds width, height, scale and an item list as a value type. Equality compares all four fields,
 * and the hash mixes them with 31 multipliers. toString returns a fresh random UUID on each call
 * and does not describe the fields.
 */
package ru.fp.sdk.corext

import java.util.UUID

import spay.payment.HashCombiner

class ImageMetrics(
    val width: Int,
    val height: Int,
    val scale: Float,
    val items: ArrayList<Any?>
) {
    override fun toString(): String {
        return UUID.randomUUID().toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ImageMetrics) {
            return false
        }

        val metrics = other

        if (width != metrics.width) {
            return false
        }

        if (height != metrics.height) {
            return false
        }

        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike plain
        // float ==.
        if (java.lang.Float.compare(scale, metrics.scale) != 0) {
            return false
        }

        // List equality compares elements one by one, in order, using each element's equals.
        if (items != metrics.items) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var hash1 = Integer.hashCode(width)
        hash1 = hash1 * 31
        var hash2 = height
        hash2 = HashCombiner.addHashCode(hash2, hash1, 31)
        var hash3 = java.lang.Float.hashCode(scale)
        hash3 = hash3 + hash2
        hash3 = hash3 * 31
        return hash3 + items.hashCode()
    }
}
