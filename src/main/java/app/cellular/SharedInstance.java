package app.cellular;

/** The process-wide instance that {@link InstanceHolder} hands out. */
public final class SharedInstance implements Marker {
}
