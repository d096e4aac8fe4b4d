package spay.payment

/**
 * Base type of PayMethodTool.
 */
interface StringValue {
    fun getValue(): String
}
