package ru.fp.sdk.corext

/** A call-screening item of the client config (beside FormatItem); it never asks for encryption. */
class ScreeningItem

/** A call-broadcast item of the client config. */
class BroadcastItem

/** A background-call item of the client config. */
class BackgroundItem

/** An extension entry of the client config; no kind of extension is supported yet. */
class ExtensionEntry private constructor() {
    companion object {
        @JvmStatic
        fun of(value: Any?): ExtensionEntry = value as ExtensionEntry
    }
}
