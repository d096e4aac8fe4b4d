/*
 * Abstract base that carries one FraudMonCheckResult. The value is set at construction and can be
 * read through the public final field or through its getter.
 */
package spay.payment;

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult;

public abstract class FraudCheckHolder {
   public final FraudMonCheckResult fraudCheckResult;

   public FraudCheckHolder(FraudMonCheckResult fraudCheckResult) {
      this.fraudCheckResult = fraudCheckResult;
   }

   public FraudMonCheckResult getFraudCheckResult() {
      return this.fraudCheckResult;
   }
}
