package ru.fp.sdk.corext

/** The order details that PayloadBuilder2 reports, each only when it changed. */
class OrderParams(
    val orderId: String,
    val amount: Long,
    val currency: String?,
    val description: String?,
)
