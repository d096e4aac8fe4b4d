package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

import java.util.Map;

/**
 * Вспомогательные методы для работы с картами
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MapUtils {

    /**
     * Static helpers only; no instances.
     */
    private MapUtils() {}

    /**
     * Безопасное получение значения по указанному ключу.
     * <p>Метод обрабатывает исключения и всегда возвращает результат (даже если ключ не найден)</p>
     * @param map - карта
     * @param key - ключ
     * @param defaults - значение по умолчанию. возвращается без изменений - если по ключу
     *                      значение  не найдено
     * @param <T> - тип значения
     * @return значение по ключу. или {@code defaults}
     */
    public static <T> T get(@NonNull MRGSMap map, @NonNull String key, T defaults) {
        try {
            // A missing key or a stored null both return defaults unchanged. Any exception while
            // reading also returns defaults.
            Object obj = map.valueForKey(key);
            if (obj != null) {
                // The cast is unchecked, so a value of the wrong type is not caught here. It fails
                // where the caller uses the result.
                defaults = (T) obj;
            }
        } catch (Throwable ignored) {
        }
        return defaults;
    }

    /**
     * Безопасное сохранение значения по указанному ключу.
     *
     * @param map   - карта
     * @param key   - ключ
     * @param value - значение для сохранения. если будет равно {@code null} - операция игнорируется
     * @param <T>   - тип значения
     * @return предыдущее значение. или {@code null} если значения нет
     */
    public static <T> T putOpt(@NonNull Map<String, T> map, @NonNull String key, @Nullable T value) {
        // A null value leaves any existing mapping untouched and returns null, the same as "no
        // previous value".
        return (value != null) ? map.put(key, value) : null;
    }
}
