/*
 * Two outcomes, each tied to an int resultCode fixed at declaration.
 */
package spay.payment;

import ru.evtatia.sdk.kassa.payments.f_2;

public enum PaymentOutcome {
   SUCCESS(f_2.b),
   ERROR(f_2.a);

   public final int resultCode;

   private PaymentOutcome(int resultCode) {
      this.resultCode = resultCode;
   }
}
