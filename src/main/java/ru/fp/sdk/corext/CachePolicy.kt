package ru.fp.sdk.corext

/** One row of the event table as SqlTable stores it: five text columns, an int and a long (its time). */
class CachePolicy(
    @JvmField val valueA: String?,
    @JvmField val valueB: String?,
    @JvmField val valueC: String?,
    @JvmField val valueD: String?,
    @JvmField val valueE: String?,
    @JvmField val valueF: Int,
    @JvmField val valueG: Long,
)
