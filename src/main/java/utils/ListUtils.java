package utils;

import games.my.mrgs.utils.optional.Optional;

import java.util.List;

/**
 * List helpers of the service code.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public interface Matcher<T, K> {
        boolean matches(T item, K key);
    }

    /**
     * The first item that matches {@code key}, or empty.
     */
    public static <T, K> Optional<T> findFirst(List<T> items, K key, Matcher<T, K> matcher) {
        for (T item : items) {
            if (matcher.matches(item, key)) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }
}
