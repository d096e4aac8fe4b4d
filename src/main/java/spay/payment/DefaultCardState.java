/*
 * Stateless CardStateBase subtype offered as one shared INSTANCE.
 */
package spay.payment;

public final class DefaultCardState extends CardStateBase {

    public static final DefaultCardState INSTANCE = new DefaultCardState();

    public DefaultCardState() {
    }

}
