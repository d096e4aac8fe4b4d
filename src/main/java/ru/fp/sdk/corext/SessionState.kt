package ru.fp.sdk.corext

import java.net.ProxySelector
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import ru.fp.sdk.corext.global.Capability
import ru.fp.sdk.corext.global.DeviceKind
import ru.fp.sdk.corext.global.FormatType

/** The client's configuration: names, requested items and capabilities, and its network settings. */
class ClientConfig(
    @JvmField val name: String,
    @JvmField val alias: String,
    @JvmField val items: List<Any>,
    @JvmField val extensions: List<Any>,
    @JvmField val capabilities: Set<Capability>,
    @JvmField val callHandler: Any?,
    @JvmField val proxySelector: ProxySelector?,
    @JvmField val pinSet: Set<String>,
    @JvmField val trustManager: X509TrustManager?,
    /** The device options PhoneInfoLoader hands to DeviceInfoCollector. */
    @JvmField val deviceOptions: Any? = null,
)

/** A format item of the client config. */
class FormatItem(
    @JvmField val name: String,
    @JvmField val deviceKinds: Set<DeviceKind>,
    @JvmField val types: Set<FormatType>,
)

/** Holds the current client config of the session. */
class SessionController(@JvmField val profileFlow: StateFlow<ClientConfig?>)

/** Holds one shared value as a flow. */
class StateBox(@JvmField val flow: StateFlow<Any?>)

/** A state of the SDK's state machine. */
interface StateEvent

/** The state in which the SDK runs as a single instance without emitting events. */
object Singleton : StateEvent

/** The NoOp result: no callback, no header value. */
object NoOpCallback : Marker8

/** Stores the chosen log level. */
interface SecureKeyStore {
    suspend fun loadLevel(): String?

    suspend fun saveLevel(level: String)
}

/** One collected event: session, level, payload and name, stamped with its time and a unique id. */
class SignalRecord(
    val simId: String,
    val level: Int,
    val logLevel: LogLevel,
    val payload: String,
    val name: String,
    val timestamp: Long,
    val iccId: String,
)

object FlowAwaiter {
    /** Suspends until the flow holds true. */
    suspend fun await(flow: StateFlow<Boolean>) {
        flow.first { it }
    }
}
