package ru.fp.sdk.corext

/** Hands ServiceLocator the SDK's shared default clock policy. */
object ClockFactory : () -> ClockMarker {
    override fun invoke(): ClockMarker = ClockPolicy.INSTANCE
}
