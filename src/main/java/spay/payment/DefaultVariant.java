/*
 * Variant implementation without members of its own, available through the static INSTANCE field.
 */
package spay.payment;

public final class DefaultVariant implements Variant {
   public static final DefaultVariant INSTANCE = new DefaultVariant();
}
