package app.cellular;

import java.io.Serializable;

/** A cached value with the time it was stored. */
public final class Placeholder implements Serializable {
    public final Serializable value;
    public final long timestamp;

    public Placeholder(Serializable value) {
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }
}
