/*
 * Feature handler that reports every flag as enabled and ignores any listener it is given.
 */
package spay.payment;

public final class AlwaysTrueCheck implements HelperCreditCardFeatureHandlerApi {
   @Override
   public Object isEnabled(SdkFeatureFlag flag) {
      return Boolean.TRUE;
   }

   @Override
   public void setListener(Listener listener) {
   }
}
