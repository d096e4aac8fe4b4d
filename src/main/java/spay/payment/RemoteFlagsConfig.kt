package spay.payment

// The remote-config parts that RemoteFlagsHolder keeps; the first commit holds no reader of them.

/** The gateway's retry settings. */
class RetryStrategy

/** The settings of the features switched on remotely. */
class ActivityStateManager

/** The session's settings. */
class LifecycleState

/** The flags holder under the name the graph hands it on by. */
typealias FeaturesHandler = RemoteFlagsHolder
