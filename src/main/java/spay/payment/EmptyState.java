/*
 * Exposes one shared EmptyState instance, a ContentState variant without data.
 */
package spay.payment;

public final class EmptyState extends ContentState {
    public static final EmptyState INSTANCE = new EmptyState();
}
