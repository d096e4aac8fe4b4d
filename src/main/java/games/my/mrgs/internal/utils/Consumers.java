/*
 * Hands out one shared do-nothing Consumer and one shared do-nothing BiConsumer, so callers that
 * need a listener they will ignore get the same stateless object each time instead of allocating a
 * new one. The generic getters cast that single Object-typed instance to whatever type parameters
 * the caller asks for.
 */
package games.my.mrgs.internal.utils;

import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Consumers {
    private static final Consumer<Object> EMPTY_CONSUMER = new EmptyConsumer();
    private static final BiConsumer<Object, Object> EMPTY_BI_CONSUMER = new EmptyBiConsumer();

    private Consumers() {
    }

    /**
     * The unchecked cast cannot cause a wrong-type read, because accept ignores its arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T, U> BiConsumer<T, U> emptyBiConsumer() {
        return (BiConsumer<T, U>) EMPTY_BI_CONSUMER;
    }

    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> emptyConsumer() {
        return (Consumer<T>) EMPTY_CONSUMER;
    }

    public static final class EmptyConsumer implements Consumer<Object> {

        @Override
        public void accept(Object object) {
        }
    }

    public static final class EmptyBiConsumer implements BiConsumer<Object, Object> {

        @Override
        public void accept(Object t, Object u) {
        }
    }
}
