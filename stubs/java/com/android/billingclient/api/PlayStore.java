package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the store's billing service (a host, not rebuilt), the side that BillingClient
 * talks to, kept in this process: the catalogue of products and the purchases that the user owns.
 * The catalogue is the JSON file that the setting heroes.of.war.store_catalog (system property)
 * names: {"country": "DE", "products": [...]}, each product as the store describes it (productId,
 * type "inapp" or "subs", title, and oneTimePurchaseOfferDetails {formattedPrice} or
 * subscriptionOfferDetails [{offerToken, pricingPhases [{formattedPrice}]}]); unset, the store sells
 * nothing. A purchase flow ends cancelled by the user: only a test's own call (payNextPurchase)
 * pays one.
 */
public final class PlayStore
{
    public static final String CATALOG_PROPERTY = "heroes.of.war.store_catalog";

    /** The store answers on the main thread. */
    static final Handler mainThread = new Handler(Looper.getMainLooper());
    /** Owned purchases by product type. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static boolean payNext;

    private PlayStore() {}

    /** A test's own call only: the user pays in the next purchase flow. */
    public static synchronized void payNextPurchase()
    {
        payNext = true;
    }

    static JSONObject catalog()
    {
        String path = System.getProperty(CATALOG_PROPERTY, "");
        if (path.isEmpty())
            return new JSONObject();
        try
        {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        }
        catch (IOException | JSONException e)
        {
            Log.w("PlayStore", "catalogue " + path + " unreadable: " + e);
            return new JSONObject();
        }
    }

    /** The catalogue's description of a product of that type, or null when it sells none. */
    static JSONObject product(String productId, String type)
    {
        JSONArray products = catalog().optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++)
        {
            JSONObject product = products.optJSONObject(i);
            if (product != null && productId.equals(product.optString("productId")) && type.equals(product.optString("type")))
                return product;
        }
        return null;
    }

    static synchronized List<Purchase> owned(String type)
    {
        return new ArrayList<>(owned.getOrDefault(type, new ArrayList<>()));
    }

    /**
     * The user's answer in a purchase flow: a product already owned can't be bought again;
     * otherwise cancelled, unless a test paid it, which makes it owned.
     */
    static synchronized BillingResult purchase(ProductDetails details, List<Purchase> bought, String packageName)
    {
        for (Purchase purchase : owned(details.getProductType()))
            if (purchase.getProducts().contains(details.getProductId()))
                return BillingResult.of(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        if (!payNext)
            return BillingResult.of(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled.");
        payNext = false;
        try
        {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            owned.computeIfAbsent(details.getProductType(), t -> new ArrayList<>()).add(purchase);
            bought.add(purchase);
            return BillingResult.of(BillingClient.BillingResponseCode.OK, "");
        }
        catch (JSONException e)
        {
            return BillingResult.of(BillingClient.BillingResponseCode.ERROR, e.toString());
        }
    }

    /** Consumes an owned in-app purchase (it can be bought again) or acknowledges a subscription. */
    static synchronized BillingResult finish(String purchaseToken, boolean consume)
    {
        for (List<Purchase> purchases : owned.values())
            for (int i = 0; i < purchases.size(); i++)
            {
                Purchase purchase = purchases.get(i);
                if (!purchase.getPurchaseToken().equals(purchaseToken))
                    continue;
                try
                {
                    if (consume)
                        purchases.remove(i);
                    else
                        purchases.set(i, purchase.acknowledged());
                    return BillingResult.of(BillingClient.BillingResponseCode.OK, "");
                }
                catch (JSONException e)
                {
                    return BillingResult.of(BillingClient.BillingResponseCode.ERROR, e.toString());
                }
            }
        return BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }
}
