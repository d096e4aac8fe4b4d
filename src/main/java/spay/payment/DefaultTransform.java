/*
 * Member-less BaseTransform subclass; the static INSTANCE is its shared object.
 */
package spay.payment;

public final class DefaultTransform extends BaseTransform {
   public static final DefaultTransform INSTANCE = new DefaultTransform();
}
