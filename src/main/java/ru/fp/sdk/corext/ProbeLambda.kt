/*
 * Suspend predicate that answers true only for events that are Singleton.
 */
package ru.fp.sdk.corext

val singletonProbe: suspend (StateEvent) -> Boolean = { state -> state is Singleton }
