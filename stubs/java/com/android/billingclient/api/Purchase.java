package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see PlayStore): a purchase as the store reports it, its JSON and signature. In the
 * JSON, purchaseState 0 is purchased and 4 pending.
 */
public final class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {}
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** The product ids: "productIds", or the single "productId". */
    static List<String> products(JSONObject json)
    {
        JSONArray ids = json.optJSONArray("productIds");
        if (ids == null)
            return json.has("productId") ? Collections.singletonList(json.optString("productId")) : Collections.emptyList();
        List<String> products = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++)
            products.add(ids.optString(i));
        return products;
    }

    public List<String> getProducts() { return products(json); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged", false); }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    public int getPurchaseState()
    {
        // With no purchaseState key the default 1 matches neither case, so this stub gives
        // UNSPECIFIED_STATE, where the library reads any value but 4 as PURCHASED.
        switch (json.optInt("purchaseState", 1))
        {
            case 0: return PurchaseState.PURCHASED;
            case 4: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /** This purchase, acknowledged. */
    Purchase acknowledged() throws JSONException
    {
        return new Purchase(new JSONObject(originalJson).put("acknowledged", true).toString(), signature);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Purchase && originalJson.equals(((Purchase) other).originalJson)
                && signature.equals(((Purchase) other).signature);
    }

    @Override
    public int hashCode()
    {
        return originalJson.hashCode();
    }
}
