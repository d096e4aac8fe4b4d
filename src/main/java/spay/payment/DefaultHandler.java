/*
 * Exposes one shared DefaultHandler instance implementing HandlerType, holding no data.
 */
package spay.payment;

public final class DefaultHandler implements HandlerType {
    public static final DefaultHandler INSTANCE = new DefaultHandler();
}
