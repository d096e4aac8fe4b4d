package spay.payment

/**
 * The payment graph of the initialised SDK (SPaySdkApp.initialize fills it).
 */
object SPayComponentHolder {
    @Volatile
    var component: SPayComponent? = null
}
