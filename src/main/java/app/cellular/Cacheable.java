package app.cellular;

/** A background collector whose value lives in its cache; the hub warms it up when it is built. */
public interface Cacheable extends LocationFallback {
}
