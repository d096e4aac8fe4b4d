package ru.evtatia.sdk.march

/**
 * What the feature logic of a [RuntimeViewModel] talks to: [showState] shows a state and returns
 * the next action from the screen, [showEffect] sends a one-off effect, [source] waits for the
 * next action from the screen.
 */
class RuntimeScope<S, A, E> internal constructor(
    val showState: suspend (S) -> A,
    val showEffect: suspend (E) -> Unit,
    val source: suspend () -> A
)
