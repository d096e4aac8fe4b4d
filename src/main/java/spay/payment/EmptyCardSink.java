/*
 * Plain class with no fields, methods or shared instance.
 */
package spay.payment;

public final class EmptyCardSink {

    public EmptyCardSink() {
    }

}
