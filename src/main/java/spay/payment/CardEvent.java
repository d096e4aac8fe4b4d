package spay.payment;

/**
 * События аналитики списка карт
 */
public enum CardEvent implements EventName {

    /**
     * Пользователь выбрал карту
     */
    TOUCH_CARD("TouchCard"),

    /**
     * Появился экран списка карт
     */
    LC_LIST_CARD_VIEW_APPEARED("LCListCardViewAppeared"),

    /**
     * Скрыт экран списка карт
     */
    LC_LIST_CARD_VIEW_DISAPPEARED("LCListCardViewDisappeared");

    public final String value;

    /**
     * The string, not the constant name, is what getName reports.
     */
    private CardEvent(String value) {
        this.value = value;
    }

    /**
     * Returns the camel-case form, for example TOUCH_CARD reports TouchCard. Renaming a constant
     * leaves this unchanged.
     */
    @Override
    public String getName() {
        return value;
    }

}
