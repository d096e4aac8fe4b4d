package spay.payment;

/**
 * События аналитики, связанные со способами оплаты
 */
public enum PaymentMethodsEvent implements EventName {

    /**
     * Клиент нажал кнопку "Способы оплаты"
     */
    TOUCH_TO_PAYMENT_METHODS_BUTTON("TouchToPaymentMethodsButton"),

    /**
     * Появился экран отказа
     */
    LC_DENY_VIEW_APPEARED("LCDenyViewAppeared"),

    /**
     * Скрыт экран отказа
     */
    LC_DENY_VIEW_DISAPPEARED("LCDenyViewDisappeared");

    /**
     * Returned by getName in place of name(). Editing it changes the reported event.
     */
    public final String value;

    private PaymentMethodsEvent(String value) {
        this.value = value;
    }

    /**
     * Reports the camel-case string, for example TouchToPaymentMethodsButton.
     */
    @Override
    public String getName() {
        return value;
    }

}
