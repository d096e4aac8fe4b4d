package spay.payment

import com.google.gson.Gson

/**
 * The SDK's shared Gson instance.
 */
object GsonProvider {
    val gson: Gson = Gson()
}
