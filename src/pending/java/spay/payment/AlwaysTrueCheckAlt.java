/*
 * Handler that answers Boolean.TRUE for any flag; setListener discards its argument.
 */
package spay.payment;

public final class AlwaysTrueCheckAlt implements HelperCreditCardFeatureHandlerApi {
   @Override
   public Object isEnabled(SdkFeatureFlag flag) {
      return Boolean.TRUE;
   }

   @Override
   public void setListener(Listener listener) {
   }
}
