package spay.payment

/**
 * Names the SDK keeps in encoded form. They are used as they are written: no decoding is done
 * here.
 */
object EncodedStrings {
    fun decode(value: String): String = value
}
