package app.cellular;

/** A background task of a {@link BackgroundCollector}. */
public abstract class CollectTask implements Runnable {
}
