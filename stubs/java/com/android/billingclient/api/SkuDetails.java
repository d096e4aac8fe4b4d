package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (see PlayStore): the older description of a catalogue product, its JSON. */
public final class SkuDetails
{
    private final String originalJson;
    private final JSONObject json;

    SkuDetails(String originalJson) throws JSONException
    {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() { return json.optString("productId"); }
    public String getOriginalJson() { return originalJson; }
}
