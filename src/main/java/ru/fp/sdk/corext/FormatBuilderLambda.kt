/*
 * FormatBuilderLambda is a single object usable as a (StringBuilder) -> Unit. On each call it
 * appends three values to the given builder, in order: TextConstants.prefix, a string built from a
 * 14-byte table, and the integer 1. The string is built again on every call.
 */
package ru.fp.sdk.corext

import kotlin.text.Charsets

object FormatBuilderLambda
: kotlin.jvm.functions.Function1<StringBuilder, Unit>
{

    override fun invoke
        (
        builder: StringBuilder
    ): Unit
    {
        val bytes = ByteArray(14)
        run {
            bytes[0] = 32.toByte()
            bytes[1] = 117.toByte()
            bytes[2] = 14.toByte()
            bytes[3] = 210.toByte()
            bytes[4] = 44.toByte()
            bytes[5] = 61.toByte()
            bytes[6] = 154.toByte()
            bytes[7] = 244.toByte()
            bytes[8] = 52.toByte()
            bytes[9] = 123.toByte()
            bytes[10] = 32.toByte()
            bytes[11] = 12.toByte()
            bytes[12] = 163.toByte()
            bytes[13] = 188.toByte()
        }
        // The spread array goes to the vararg append, which adds the three values one after
        // another in array order.
        builder.append( *arrayOf<Any?>( TextConstants.prefix
                , run {
                    // Three steps, each used once in order; after that the index moves on only by
                    // what appendByte returns.
                    val steps = listOf( 4
                        , 4
                        , 3
                    )
                    var index = 0
                    var stepIndex = 0
                    var decoded = ""
                    val collected = ArrayList<Byte>()
                    // Keeps one byte, then skips ahead by the next step
                    while( index < bytes.size )
                    {
                        index = appendByte( bytes[ index ]
                            , collected
                            , index
                            , 1 )
                        if( stepIndex < steps.size )
                        {
                            index += steps[ stepIndex ]
                            stepIndex++
                        }
                    }
                    decoded = String( collected.toByteArray()
                        , Charsets.UTF_8 )
                    // The run block evaluates to this string, so it becomes the array's second
                    // element.
                    decoded
                }, 1 ) )
        return Unit
    }
}
