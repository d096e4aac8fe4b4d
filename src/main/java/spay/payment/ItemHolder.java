/*
 * Exposes one shared ItemHolder instance, a HolderType variant without data.
 */
package spay.payment;

public final class ItemHolder extends HolderType {
    public static final ItemHolder INSTANCE = new ItemHolder();
}
