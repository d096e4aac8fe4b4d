package ru.evtatia.sdk.march

/**
 * A request for work outside the store: its executor does the work and hands the outcome of type
 * [R] to [transform], which makes the action that goes back into the store.
 */
interface Command<in R, out A> {
    val transform: (R) -> A
}
