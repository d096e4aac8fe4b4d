/*
 * Exposes one shared HeaderHolder instance, a HolderType variant without data.
 */
package spay.payment;

public final class HeaderHolder extends HolderType {
    public static final HeaderHolder INSTANCE = new HeaderHolder();
}
