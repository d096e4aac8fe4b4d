/*
 * Turns Gson JSON trees into a deterministic shape in two separate passes. normalizeElement and
 * normalizeArray recurse through the tree and replace every array with its distinct elements
 * sorted by their serialized text, while keeping object key order. sortKeysRecursively and
 * sortObjectKeys rebuild every object with its keys in case-insensitive order and leave array
 * order alone. Because array dedupe compares serialized text, two objects with the same members in
 * a different key order stay distinct unless their keys were sorted first. createGson builds a
 * compact serializer with HTML escaping off and whole numbers read as Long.
 */
package zone.mobile.fingerprint.api.serialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/*
 * =====================================================================
 *  Детерминированная нормализация JSON.
 *
 *  Алгоритм:
 *    1) Массивы (включая вложенные) дедуплицируются и сортируются
 *       по сериализованной строке JsonElement'а (лексикографически).
 *    2) Ключи объектов сортируются рекурсивно без учёта регистра.
 *    3) Сериализация компактная, HTML-escape — off.
 * =====================================================================
 */
public abstract class JsonNormalizer {

    public static Gson createGson() {
        return new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .disableHtmlEscaping()
                .create();
    }

    public static JsonArray normalizeArray(JsonArray source) {

        // The dedupe and sort keys come from a default Gson, not createGson, so characters such as
        // '<' appear escaped in them.
        Gson gson = new Gson();
        // dedupe and sort
        HashMap<String, JsonElement> unique_items = new HashMap<>();

        for (JsonElement jsonElement : source) {
            JsonElement jse = normalizeElement(jsonElement);
            String ser = gson.toJson(jse);
            // Equal serialized forms collapse into one map entry. For example, [2, 10, 2] gives
            // the keys "2" and "10", which sort as "10" before "2", so the result is [10, 2].
            unique_items.put(ser, jse);
        }

        LinkedList<String> keys = new LinkedList<>(unique_items.keySet());
        keys.sort(String::compareTo);

        JsonArray pn = new JsonArray();
        for (String key : keys) {
            pn.add(unique_items.get(key));
        }
        return pn;
    }

    public static JsonElement sortKeysRecursively(JsonElement element) {
        if (element instanceof JsonObject) {
            return sortObjectKeys((JsonObject) element);
        }
        if (element instanceof JsonArray) {
            JsonArray src = (JsonArray) element,
                    array = new JsonArray();
            for (JsonElement el : src) { /* by design we have JsonElement's */
                array.add(sortKeysRecursively(el));
            }
            return array;
        }
        return element;
    }

    public static JsonObject sortObjectKeys(JsonObject object) {
        ArrayList<String> keys = new ArrayList<>(object.keySet());
        // List.sort is stable, so keys that are equal ignoring case keep their source order: b, A,
        // a becomes A, a, b.
        keys.sort(String::compareToIgnoreCase);
        JsonObject ret = new JsonObject();
        for (String key : keys) {
            JsonElement child = object.get(key);
            ret.add(key, sortKeysRecursively(child));
        }
        return ret;
    }

    /**
     * Recursive normalization:
     *  - arrays: dedupe by serialized form, sorted.
     *  - objects: recursive value normalization, key order preserved.
     *  - scalars: untouched.
     */
    public static JsonElement normalizeElement(JsonElement element) {
        if (element instanceof JsonArray) {
            return normalizeArray((JsonArray) element);
        }
        if (element instanceof JsonObject) {
            JsonObject object = (JsonObject) element,
                    result = new JsonObject();
            ArrayList<String> ordered = new ArrayList<>(object.keySet());
            for (String key : ordered) { /* by design we have JsonElement's */
                JsonElement child = object.get(key);
                result.add(key, normalizeElement(child));
            }
            return result;
        }
        return element;
    }
}
