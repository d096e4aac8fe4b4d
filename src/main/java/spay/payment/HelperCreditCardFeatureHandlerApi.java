/*
 * Contract with a flag check returning Object and a listener setter.
 */
package spay.payment;

public interface HelperCreditCardFeatureHandlerApi {

    Object isEnabled(SdkFeatureFlag flag);

    void setListener(FeatureListener listener);

}
