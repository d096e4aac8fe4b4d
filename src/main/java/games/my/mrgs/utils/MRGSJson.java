/*
 * Converts values between org.json objects and the SDK's MRGSMap and MRGSList containers, and to
 * and from JSON text. Reading goes through fromJsonValue, which turns JSONObject.NULL into null
 * and recurses into objects and arrays through toMap and toList. Writing goes through
 * toJsonCompatible or toJSON. The string helpers log a parse or build failure and return null
 * instead of throwing.
 */
package games.my.mrgs.utils;


import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRGSJson {

    @NonNull
    public static String optString(@NonNull JSONObject jsonObj, @Nullable String key) {
        return optString(jsonObj, key, "");
    }

    @NonNull
    public static String optString(@NonNull JSONObject jsonObj, @Nullable String key, @NonNull String fallback) {
        // isNull is true both for a missing key and for an explicit JSON null, so {"a":null}
        // yields the fallback rather than the text "null".
        return !jsonObj.isNull(key) ? jsonObj.optString(key, fallback) : fallback;
    }

    /**
     * Recurses only into MRGSMap and MRGSList; keys become their toString form, and any other
     * value, null included, is returned unchanged.
     */
    public static Object toJsonCompatible(Object o) throws JSONException {
        if (o instanceof MRGSMap) {
            JSONObject jsonObject = new JSONObject();
            for (Object key : ((MRGSMap) o).keySet()) {
                final Object value = toJsonCompatible(((MRGSMap) o).get(key));
                jsonObject.put(key.toString(), value);
            }

            return jsonObject;
        } else if (o instanceof MRGSList) {
            JSONArray jsonArray = new JSONArray();
            for (Object i : (MRGSList) o) {
                jsonArray.put(toJsonCompatible(i));
            }

            return jsonArray;
        } else {
            return o;
        }
    }

    /**
     * Returns null when the text is not a JSON array; the exception is only logged.
     */
    public static MRGSList parseList(String text) {
        MRGSList result = null;
        try {
            result = toList(new JSONArray(text));
        } catch (JSONException e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return result;
    }

    public static MRGSMap parseMap(String text) {
        MRGSMap result = null;
        try {
            result = toMap(new JSONObject(text));
        } catch (JSONException e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Nested objects become MRGSMap and arrays become MRGSList at every depth, so callers never
     * see org.json containers in the result.
     */
    public static Object fromJsonValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if ((value instanceof JSONObject)) {
            return toMap((JSONObject) value);
        } else {
            return value instanceof JSONArray ? toList((JSONArray) value) : value;
        }
    }

    public static MRGSMap getMap(JSONObject json, String name) throws JSONException {
        return toMap(json.getJSONObject(name));
    }

    public static boolean isEmptyObject(JSONObject object) {
        // org.json returns null from names() when the object has no keys, which is what this test
        // relies on.
        return object.names() == null;
    }


    @Nullable
    public static MRGSList listWithString(String value) {
        try {
            // Never taken; keeps the IOException handler reachable for the compiler.
            if (false) {
                throw new IOException();
            }
            return MRGSJson.parseList(value);
        } catch (IOException e) {
            MRGSLog.error("Error create list from json string");
            Log.e("MRGService", e.getMessage(), e);
            return null;
        }
    }

    public static MRGSMap mapWithString(String value) {
        // A null or empty string returns null before any parse is tried.
        if (MRGSStringUtils.isEmpty(value)) {
            return null;
        }

        try {
            // Never taken; keeps the IOException handler reachable for the compiler.
            if (false) {
                throw new IOException();
            }
            return MRGSJson.parseMap(value);
        } catch (IOException e) {
            MRGSLog.error("Error create map from json string");
            Log.e("MRGService", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns null when conversion throws JSONException, after logging it.
     */
    public static String stringWithList(MRGSList value) {
        String jsonString = null;
        try {
            jsonString = MRGSJson.toJsonCompatible(value).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }

        return jsonString;
    }

    public static String stringWithMap(MRGSMap value) {
        String jsonString = null;
        try {
            jsonString = MRGSJson.toJsonCompatible(value).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }

        return jsonString;
    }

    /**
     * Only the top level is a HashMap; nested objects still come back as MRGSMap through
     * fromJsonValue.
     */
    public static Map<String, Object> toHashMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Object value = fromJsonValue(jsonObject.get(key));
            result.put(key, value);
        }

        return result;
    }

    /**
     * Maps become JSONObject with keys converted by toString and values converted recursively; an
     * Iterable becomes a JSONArray in iteration order; anything else is returned as is.
     */
    public static Object toJSON(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            Iterator keyIterator = map.keySet().iterator();

            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                json.put(key.toString(), toJSON(map.get(key)));
            }

            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            Iterable iterable = (Iterable) object;

            Object o;
            for (Iterator iterator = iterable.iterator(); iterator.hasNext(); json.put(o)) {
                o = iterator.next();
            }

            return json;
        } else {
            return object;
        }
    }

    public static MRGSList toList(JSONArray array) throws JSONException {
        MRGSList result = new MRGSList();

        for (int i = 0; i < array.length(); ++i) {
            result.add(fromJsonValue(array.get(i)));
        }

        return result;
    }

    public static MRGSMap toMap(JSONObject jsonObject) throws JSONException {
        MRGSMap result = new MRGSMap();
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Object value = fromJsonValue(jsonObject.get(key));
            result.put(key, value);
        }

        return result;
    }
}
