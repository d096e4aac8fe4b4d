/*
 * Exposes one shared ErrorState instance, a LoadStatus variant without data.
 */
package spay.payment;

public final class ErrorState extends LoadStatus {
    public static final ErrorState INSTANCE = new ErrorState();
}
