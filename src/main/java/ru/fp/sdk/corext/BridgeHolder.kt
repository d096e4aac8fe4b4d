package ru.fp.sdk.corext

/** The connection bridge held in the session's StateBox, when the host supplies one. */
class BridgeHolder(@JvmField val bridge: ConnectionBridge)
