/*
 * BaseCheckResult subclass with no members of its own, shared through the static INSTANCE.
 */
package spay.payment;

public final class DefaultCodec extends BaseCheckResult {
   public static final DefaultCodec INSTANCE = new DefaultCodec();
}
