package ru.fp.sdk.corext

/** The lifecycle status that StatusHolder starts from. */
enum class LifecycleEvent {
    UNKNOWN,
}

/** The action StatusHolder runs until another one is stored: it does nothing. */
object DefaultAction : () -> Unit {
    override fun invoke() {}
}

/** The details StatusHolder starts with. */
class Flag
