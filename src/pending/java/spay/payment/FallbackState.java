/*
 * Defines a singleton StateDescriptor built from one fixed constant and a false flag.
 */
package spay.payment;

public final class FallbackState extends StateDescriptor {
    public static final FallbackState INSTANCE = new FallbackState();

    public FallbackState() {
        super(ru.evtatia.sdk.kassa.payments.l_2.r0, false);
    }
}
