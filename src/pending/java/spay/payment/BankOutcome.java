/*
 * Exposes one shared BankOutcome instance, an Outcome variant without data.
 */
package spay.payment;

public final class BankOutcome extends Outcome {
    public static final BankOutcome INSTANCE = new BankOutcome();
}
