// Stand-in for the VK ID sign-in SDK (a sign-in service; not served by the registries here): no VK
// account is signed in on this machine, so every sign-in ends cancelled unless a test signs one in.
package com.vk.id

/**
 * The VK ID sign-in: [authorize] answers with the signed-in account's silent token and uuid, or
 * with nulls when the sign-in was cancelled.
 */
object VKID {
    private var account: Pair<String, String>? = null

    /** Tests only: the account that the next sign-ins return. */
    fun signInForTest(silentToken: String, uuid: String) {
        account = silentToken to uuid
    }

    fun authorize(onResult: (silentToken: String?, uuid: String?) -> Unit) {
        val signedIn = account
        onResult(signedIn?.first, signedIn?.second)
    }
}
