/*
 * Immutable value: the constructor copies its seven arguments by position into public final
 * fields, so callers must pass them in the order the fields are declared.
 */
package ru.fp.sdk.corext;

/** Seven readings that RequestJsonFactory writes as one JSON object, in this order. */
public final class DoubleVector7 {
    public final double first;
    public final double second;
    public final double third;
    public final double fourth;
    public final double fifth;
    public final double sixth;
    public final double seventh;

    public DoubleVector7(double first, double second, double third, double fourth, double fifth, double sixth,
            double seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }
}
