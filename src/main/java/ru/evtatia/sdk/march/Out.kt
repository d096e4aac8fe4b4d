package ru.evtatia.sdk.march

/**
 * What the feature logic returns for one action: the next state and the commands to run for it,
 * in the order they were declared. An input command yields the next action for the logic; an
 * output command only does its work.
 */
class Out<out S, out A> private constructor(builder: Builder<S, A>) {

    val state: S = builder.state

    internal val commands: List<suspend (suspend (A) -> Unit) -> Unit> = builder.commands

    constructor(state: S, block: Builder<S, A>.() -> Unit) : this(Builder<S, A>(state).apply(block))

    /**
     * Collects the commands of one [Out]; [state] is the state they are built for.
     */
    class Builder<S, A>(val state: S) {
        internal val commands = mutableListOf<suspend (suspend (A) -> Unit) -> Unit>()
    }

    companion object {
        /**
         * Keeps the state and waits for the next action from [source].
         */
        fun <S, A> skip(state: S, source: suspend () -> A): Out<S, A> = Out(state) { input(source) }
    }
}

/**
 * Runs [block] and hands the action it returns to the feature logic.
 */
fun <S, A> Out.Builder<S, A>.input(block: suspend () -> A) {
    commands += { send -> send(block()) }
}

/**
 * Runs [block] for its work alone (an effect, a call whose result is not needed).
 */
fun <S, A> Out.Builder<S, A>.output(block: suspend () -> Unit) {
    commands += { block() }
}
