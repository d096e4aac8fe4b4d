/*
 * Builds one signed JSON payload from the top-level collectors chosen by the session's parameter
 * list. The constructor creates a collector for each parameter that has no parent and stores them
 * in a TreeMap ordered by ParameterKeyComparator. It then gathers the background-capable
 * collectors, preparing the cacheable ones and dropping any whose prepare throws FeatureHost.
 * buildPayload walks the map in key order, turning each result or CellScanException into a payload
 * entry, then adds fixed fields and normalizes the JSON. When a LocationHash entry is present,
 * buildPayload replaces it with an HMAC-SHA256 computed over the rest of the payload. finalize
 * releases the collectors that implement Releasable.
 */
package app.cellular;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import spay.payment.ParameterList;

import org.json.JSONException;
import org.json.JSONObject;

import zone.bi.mobile.fingerprint.api.CacheLifetime;
import zone.bi.mobile.fingerprint.api.ParameterKey;
import zone.bi.mobile.fingerprint.api.ParameterKeyComparator;
import zone.mobile.fingerprint.api.serialize.HmacSigner;
import zone.mobile.fingerprint.api.serialize.JsonNormalizer;
import zone.mobile.fingerprint.api.serialize.PayloadFields;
import zone.mobile.fingerprint.api.serialize.SerializeException;
import zone.bi.mobile.fingerprint.api.serialize.model.PayloadMap;

public final class CollectorHub {
    public final Context context;
    public final ParameterList session;
    public final CacheStore cacheStore;
    public final EventLogger logger;
    /**
     * Its iteration follows ParameterKeyComparator, which fixes the order in which buildPayload
     * runs collectors and writes their entries.
     */
    public final TreeMap collectorMap;
    /**
     * Holds the background-capable collectors that passed preparation, in the map's key order.
     */
    public final ArrayList collectors;

    public CollectorHub(Context context, ParameterList parameterList, CacheStore cacheStore, EventLogger eventLogger, ConstantsInit constantsInit) {
        this.context = context;
        this.session = parameterList;
        this.cacheStore = cacheStore;
        this.logger = eventLogger;
        TreeMap<ParameterKey, Refund> collectorMap = new TreeMap<>(new ParameterKeyComparator());
        // Iterating a HashSet copy collapses duplicate keys in the parameter list; the TreeMap's
        // comparator, not this loop, decides the final order.
        for (ParameterKey key : new HashSet<>(parameterList.parameters)) {
            // Only parentless keys get their own map entry, but every key, children included, is
            // passed to CollectorFactory.create as a fresh set.
            if (key.parent == null) {
                List<ParameterKey> list = parameterList.parameters;
                // Every collector built here gets the CacheLifetime.TWO_DAYS lifetime.
                collectorMap.put(key, CollectorFactory.create(new HashSet<>(list), key, context, parameterList, this.cacheStore, this.logger, CacheLifetime.TWO_DAYS));
            }
        }
        this.collectorMap = collectorMap;
        ArrayList<BackgroundCollector> arrayList = new ArrayList<>();
        for (Refund refund : collectorMap.values()) {
            if (refund instanceof BackgroundCollector) {
                if (refund instanceof Cacheable) {
                    try {
                        // lets the checked exception be caught although prepare() does not declare it
                        if (false) {
                            throw (FeatureHost) null;
                        }
                        refund.prepare();
                    } catch (FeatureHost featureHost) {
                        // A collector whose prepare throws FeatureHost is left out of the
                        // background list but stays in collectorMap, so buildPayload still calls
                        // it.
                        continue;
                    }
                }
                // Background collectors that are not Cacheable are added without calling prepare.
                arrayList.add((BackgroundCollector) refund);
            }
        }
        this.collectors = arrayList;
    }

    public String buildPayload() {
        try {
            // Copying the keys to an array gives the loop a fixed snapshot in comparator order.
            ParameterKey[] keys = (ParameterKey[]) this.collectorMap.keySet().toArray(new ParameterKey[0]);
            logger.logger.record(StringDecoder.decode(new byte[]{}), 1, 0);
            PayloadMap payload = new PayloadMap();
            HashMap map = new HashMap();
            for (ParameterKey key : keys) {
                Refund refund = (Refund) collectorMap.get(key);
                if (refund == null) {
                    // Keys come from the same map, so this branch is taken only when the stored
                    // collector itself is null.
                    throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + key.name() + StringDecoder.decode(new byte[]{}));
                }
                String strName = key.name();
                Serializable out = null;
                try {
                    // lets the checked exception be caught although collect() does not declare it
                    if (false) {
                        throw (CellScanException) null;
                    }
                    out = refund.collect();
                } catch (CellScanException exception) {
                    // For a key flagged reportsError, the exception supplies a default value; any
                    // other key ends up with no entry.
                    if (key.reportsError) {
                        out = exception.defaultValue(key);
                    }
                    map.put(key, exception);
                    this.logger.logError(key, exception);
                }
                // A null result removes any earlier entry under the same name instead of storing
                // null.
                if (out != null) {
                    payload.put(strName, out);
                } else {
                    payload.remove(strName);
                }
            }
            String result;
            try {
                // These four fields are set after every collector has run. A JSONException raised
                // anywhere in this block becomes a SerializeException carrying the same message.
                PayloadFields.set(payload, ParameterKey.E0, "", true);
                PayloadFields.set(payload, ParameterKey.h, "", false);
                PayloadFields.set(payload, ParameterKey.i, "HoursSince%sInstall", true);
                PayloadFields.set(payload, ParameterKey.j, "HoursSince%sInstall", true);

                String strToxicant = JsonNormalizer.createGson().toJson(payload);

                // The payload is serialized with Gson, parsed back into a JsonObject, and passed
                // through sortKeysRecursively and normalizeElement. Every later step, including
                // the hash, works on this object.
                JsonObject asJsonObject = JsonNormalizer.normalizeElement(JsonNormalizer.sortKeysRecursively(JsonNormalizer.createGson().fromJson(strToxicant, JsonObject.class))).getAsJsonObject();
                if (payload.containsKey("LocationHash")) {
                    // the hash covers the payload without its own field
                    asJsonObject.remove("LocationHash");
                    // The object goes through the same JSONObject-then-Gson round trip as the
                    // final output below, so the hashed text is formatted the way the returned
                    // text is.
                    String normalizeReportToJson = new JSONObject(JsonNormalizer.createGson().toJson((Object) asJsonObject)).toString();
                    JsonElement fromJson = JsonNormalizer.createGson().fromJson(normalizeReportToJson, JsonObject.class);

                    // All spaces are stripped before hashing, including any inside string values.
                    // The hex digest is then stored back under the LocationHash name.
                    asJsonObject.addProperty("LocationHash", HmacSigner.hmacSha256Hex(JsonNormalizer.createGson().toJson((Object) fromJson).replace(" ", ""), ""));
                }

                String str4 = new JSONObject(JsonNormalizer.createGson().toJson((Object) asJsonObject)).toString();
                JsonElement fromJson2 = JsonNormalizer.createGson().fromJson(str4, JsonObject.class);

                // The returned text includes the newly computed LocationHash whenever the payload
                // held that key.
                result = JsonNormalizer.createGson().toJson((Object) fromJson2);
            } catch (JSONException e) {
                throw new SerializeException(e.getMessage());
            }
            this.logger.logger.record(StringDecoder.decode(new byte[]{}), 1, 0);
            return result;
        } catch (Throwable thrown) {
            // Unchecked exceptions from collectors, as well as SerializeException, escape
            // unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            // finalize runs only when the garbage collector reclaims the hub, so the moment of
            // release is not predictable.
            for (Refund refund : (Collection<Refund>) this.collectorMap.values()) {
                if (refund instanceof Releasable) {
                    Releasable releasable = (Releasable) refund;
                    releasable.release();
                }
            }
        } finally {
            // Placing super.finalize in finally makes it run even if a release call throws.
            super.finalize();
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
