/*
 * Converts a nullable Failure to and from the string forms used in a Bundle and in a URI. Writing
 * hands Failure.serializer() and the value to the converter, then stores the result under the key
 * or passes it through Uri.encode. Reading sends either the bundle string or the Uri-decoded raw
 * value to the converter with the same serializer.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import U8.a_2
import android.net.Uri
import android.os.Bundle
import k1.r0_2
import ru.evtatia.sdk.auth.api.model.Failure

internal class FailureNavType(
    private val converter: a_2.a_3
) : r0_2<Failure?>(isNullableAllowed = true) {

    override fun a(bundle: Bundle, key: String): Failure? {
        // An absent key returns null before the converter is used, because of the safe call.
        return BundleArgumentReader.getArgument(bundle, "bundle", key, "key", key)?.let { json ->
            converter.a()
            converter.c(R8.a_2.t(Failure.serializer()), json)
        }
    }

    override fun f(value: String): Failure? {
        val decodedJson = NavArgumentDecoder.decodeArgument(value, "decode(...)", converter)
        return converter.c(R8.a_2.t(Failure.serializer()), decodedJson)
    }

    override fun h(bundle: Bundle, key: String, value: Failure?) {
        converter.a()
        bundle.putString(key, converter.b(R8.a_2.t(Failure.serializer()), value))
    }

    override fun i(value: Failure?): String {
        converter.a()
        val serialized = converter.b(R8.a_2.t(Failure.serializer()), value)
        return Uri.encode(serialized)
    }
}
