/*
 * BaseSerializer subclass that adds no members; callers reuse its static INSTANCE.
 */
package spay.payment;

public final class DefaultSerializer extends BaseSerializer {
   public static final DefaultSerializer INSTANCE = new DefaultSerializer();
}
