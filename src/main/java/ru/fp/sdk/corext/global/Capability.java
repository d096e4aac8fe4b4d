package ru.fp.sdk.corext.global;

/** Call-handling capabilities a client config may request; CapabilityGuard checks their conflicts. */
public enum Capability {
    CallScreeningCapability,
    CallBroadcastCapability,
    BackgroundCallCapability
}
