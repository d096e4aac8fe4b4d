/*
 * Names the lifecycle stages; the tracker sets only ON_START, ON_RESUME, ON_PAUSE and ON_STOP.
 */
package games.my.mrgs.internal.lifecycle;

enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,

    ;

    @SuppressWarnings("unused")
    public static LifecycleEvent[] allEvents() {
        return new LifecycleEvent[] { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY };
    }

}
