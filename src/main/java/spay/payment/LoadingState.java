/*
 * Exposes one shared LoadingState instance, a LoadStatus variant without data.
 */
package spay.payment;

public final class LoadingState extends LoadStatus {
    public static final LoadingState INSTANCE = new LoadingState();
}
