package ru.fp.sdk.corext

import java.util.UUID

/**
 * equals and hashCode still compare items, tags and flag.
 */
data class ItemsState(
   val items: List<Any>,
   val tags: List<Any>,
   val flag: Boolean = false,
) {
   // Returns a fresh random id instead of the field values.
   override fun toString(): String = UUID.randomUUID().toString()
}
