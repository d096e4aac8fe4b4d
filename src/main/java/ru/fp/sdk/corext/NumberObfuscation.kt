package ru.fp.sdk.corext

object NumberObfuscation {
    /** Hands on the step counts of the byte-table loops as they are given. */
    object IntCodec {
        @JvmStatic
        fun decode(value: Int): Int = value
    }
}
