/*
 * Immutable settings value of six fields that implements Marker4, with equality and hash taken
 * field by field in declaration order; toString gives a fresh random UUID on each call instead of
 * describing the fields.
 */
package ru.fp.sdk.corext

import java.util.UUID

class Settings2 : Marker4 {
    val name: String?
    val address: String?
    val port: Int?
    val timeout: Int?
    val policy: Quadruple
    val filter: TriFlag

    constructor(
        name: String?,
        address: String?,
        port: Int?,
        timeout: Int?,
        policy: Quadruple,
        filter: TriFlag,
    ) {
        this.name = name
        this.address = address
        this.port = port
        this.timeout = timeout
        this.policy = policy
        this.filter = filter
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Settings2) return false
        val settings2: Settings2 = other
        if (this.name != settings2.name) return false
        if (this.address != settings2.address) return false
        if (this.port != settings2.port) return false
        if (this.timeout != settings2.timeout) return false
        if (this.policy != settings2.policy) return false
        return this.filter == settings2.filter
    }

    /**
     * Folds the fields in declaration order with a multiplier of 31, and the four nullable fields
     * add 0 when null; for example, with name, address, port and timeout all null, the result is
     * policy.hashCode() * 31 + filter.hashCode().
     */
    override fun hashCode(): Int {
        val i: Int = (this.name.hashCode()) * 31
        val i2: Int = (i + this.address.hashCode()) * 31
        val i3: Int = (i2 + this.port.hashCode()) * 31
        val i4: Int = (i3 + this.timeout.hashCode()) * 31
        return ((i4 + this.policy.hashCode()) * 31) + this.filter.hashCode()
    }

    override fun toString(): String = UUID.randomUUID().toString()
}
