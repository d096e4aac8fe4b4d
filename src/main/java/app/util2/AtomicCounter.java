/*
 * Wraps an AtomicInteger that starts at the given value; increment and decrement return the new
 * value.
 */
package app.util2;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicCounter {
    public AtomicCounter(int iv) {
        value = new AtomicInteger(iv);
    }
    
    public final int decrement() {
        return value.decrementAndGet();
    }
    public final int current() {
        return value.get();
    }
    public final int increment() {
        return value.incrementAndGet();
    }
    
    public final AtomicInteger value;
}
