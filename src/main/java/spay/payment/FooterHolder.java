/*
 * Exposes one shared FooterHolder instance, a HolderType variant without data.
 */
package spay.payment;

public final class FooterHolder extends HolderType {
    public static final FooterHolder INSTANCE = new FooterHolder();
}
