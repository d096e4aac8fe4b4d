package ru.evtatia.sdk.auth

/**
 * Boolean resources of the auth SDK.
 */
object AuthBools {
    /** true in a test build of the SDK: its requests then carry the test flag. */
    val debugFlagRes: Int = R.bool.auth_debug_flag
}
