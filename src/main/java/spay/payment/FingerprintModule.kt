package spay.payment

/** The DI module of the device check; [FingerprintServiceProvider] holds its one provides method. */
class FingerprintModule
