package spay.payment

/**
 * Marks the gateway call that authorizes the SDK (its address is passed in whole).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthEndpoint
