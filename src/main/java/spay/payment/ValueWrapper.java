/*
 * Wraps one arbitrary object as a ResultValue, held in a final field.
 */
package spay.payment;

public final class ValueWrapper extends ResultValue {

    public final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }
}
