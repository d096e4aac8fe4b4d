/*
 * Wraps a Play Billing PurchaseHistoryRecord together with a type string and round-trips it
 * through JSON. toJson writes the record's original JSON, its signature and the type under three
 * keys. The String constructor reads those same keys back to rebuild the record, so the key names
 * in both places must match. The read-only properties forward to the record.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONException
import org.json.JSONObject

class InAppHistoryPurchase {
    val record: PurchaseHistoryRecord
    val type: String

    constructor(record: PurchaseHistoryRecord, type: String) {
        this.record = record
        this.type = type
    }

    /**
     * Throws JSONException if the text is not valid JSON or if any of the three keys is missing.
     */
    @Throws(JSONException::class)
    constructor(historyPurchaseString: String) {
        val jsonObject = JSONObject(historyPurchaseString)
        type = jsonObject.getString("type")
        record = PurchaseHistoryRecord(
            jsonObject.getString("jsonOriginalPurchaseInfo"),
            jsonObject.getString("purchaseSignature"),
        )
    }

    val developerPayload: String
        get() = record.developerPayload

    val data: String
        get() = record.originalJson

    val products: List<String>
        get() = record.products

    val purchaseTime: Long
        get() = record.purchaseTime

    val purchaseToken: String
        get() = record.purchaseToken

    val signature: String
        get() = record.signature

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("jsonOriginalPurchaseInfo", data)
        jsonObject.put("purchaseSignature", signature)
        jsonObject.put("type", type)
        return jsonObject
    }

    /**
     * Equality ignores type and developerPayload. Products are checked only as this.products
     * containing all of other.products, so [a, b] equals [a] when token, time and signature match,
     * but [a] does not equal [a, b].
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as InAppHistoryPurchase

        return products.containsAll(other.products) &&
                purchaseToken == other.purchaseToken &&
                purchaseTime == other.purchaseTime &&
                signature == other.signature
    }

    /**
     * Hashes one list made of the products followed by token, time and signature, for example [p1,
     * tok, 42, sig].
     */
    override fun hashCode(): Int {
        return (products + purchaseToken + purchaseTime + signature).hashCode()
    }
}
