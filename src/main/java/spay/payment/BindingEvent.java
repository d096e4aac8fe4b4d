package spay.payment;

/**
 * getName reports each constant's string, not its Java name. The V2 payment constants report names
 * ending in V2, so they stay separate from the first pay-binding events.
 */
public enum BindingEvent implements EventName {

    /**
     * Запрос получения сессии для работы с привязкой
     */
    RQ_BINDING_SESSION_ID("RQBindingSessionId"),

    /**
     * Запрос получения ID сессии привязки завершился успешно
     */
    RQ_GOOD_BINDING_SESSION_ID("RQGoodBindingSessionId"),

    /**
     * Запрос получения ID сессии привязки завершился неуспешно
     */
    RQ_FAIL_BINDING_SESSION_ID("RQFailBindingSessionId"),

    /**
     * Ответ со значением на запрос получения ID сессии привязки завершился успешно
     */
    RS_GOOD_BINDING_SESSION_ID("RSGoodBindingSessionId"),

    /**
     * Ответ со значением на запрос получения ID сессии привязки завершился неуспешно
     */
    RS_FAIL_BINDING_SESSION_ID("RSFailBindingSessionId"),

    /**
     * Запрос создания привязки
     */
    RQ_CREATE_BINDING("RQCreateBinding"),

    /**
     * Запрос создания привязки завершился успешно
     */
    RQ_GOOD_CREATE_BINDING("RQGoodCreateBinding"),

    /**
     * Запрос создания привязки завершился неуспешно
     */
    RQ_FAIL_CREATE_BINDING("RQFailCreateBinding"),

    /**
     * Ответ со значением на запрос создания привязки завершился успешно
     */
    RS_GOOD_CREATE_BINDING("RSGoodCreateBinding"),

    /**
     * Ответ со значением на запрос создания привязки завершился неуспешно
     */
    RS_FAIL_CREATE_BINDING("RSFailCreateBinding"),

    /**
     * Запрос подтверждения привязки
     */
    RQ_CONFIRM_BINDING("RQConfirmBinding"),

    /**
     * Запрос подтверждения привязки завершился успешно
     */
    RQ_GOOD_CONFIRM_BINDING("RQGoodConfirmBinding"),

    /**
     * Запрос подтверждения привязки завершился неуспешно
     */
    RQ_FAIL_CONFIRM_BINDING("RQFailConfirmBinding"),

    /**
     * Запрос проверки привязки
     */
    RQ_CHECK_BINDING("RQCheckBinding"),

    /**
     * Запрос проверки привязки завершился успешно
     */
    RQ_GOOD_CHECK_BINDING("RQGoodCheckBinding"),

    /**
     * Запрос проверки привязки завершился неуспешно
     */
    RQ_FAIL_CHECK_BINDING("RQFailCheckBinding"),

    /**
     * Ответ со значением на запрос проверки привязки завершился успешно
     */
    RS_GOOD_CHECK_BINDING("RSGoodCheckBinding"),

    /**
     * Ответ со значением на запрос проверки привязки завершился неуспешно
     */
    RS_FAIL_CHECK_BINDING("RSFailCheckBinding"),

    /**
     * Запрос на совершение платежа
     */
    RQ_PAY_BINDING("RQPayBinding"),

    /**
     * Запрос оплаты с помощью привязки завершился успешно
     */
    RQ_GOOD_PAY_BINDING("RQGoodPayBinding"),

    /**
     * Запрос оплаты с помощью привязки завершился неуспешно
     */
    RQ_FAIL_PAY_BINDING("RQFailPayBinding"),

    /**
     * Запрос на совершение платежа
     */
    RQ_PAY_BINDING_V2("RQPayBindingV2"),

    /**
     * Запрос оплаты с помощью привязки завершился успешно
     */
    RQ_GOOD_PAY_BINDING_V2("RQGoodPayBindingV2"),

    /**
     * Запрос оплаты с помощью привязки завершился неуспешно
     */
    RQ_FAIL_PAY_BINDING_V2("RQFailPayBindingV2"),

    /**
     * Ответ со значением на запрос осуществления оплаты с помощью привязки завершился успешно
     */
    RS_GOOD_PAY_BINDING("RSGoodPayBinding"),

    /**
     * Ответ со значением на запрос осуществления оплаты с помощью привязки завершился неуспешно
     */
    RS_FAIL_PAY_BINDING("RSFailPayBinding"),

    /**
     * Нажатие кнопки "Назад"
     */
    TOUCH_BACK("TouchBack"),

    /**
     * Нажатие на ссылку оплаты другим способом
     */
    TOUCH_PAY_OTHER_WAY("TouchPayOtherWay"),

    /**
     * Появилось сообщение об ошибке
     */
    LC_PAY_BINDING_ERROR_VIEW_APPEARED("LCPayBindingErrorViewAppeared"),

    /**
     * Исчезло сообщение об ошибке
     */
    LC_PAY_BINDING_ERROR_VIEW_DISAPPEARED("LCPayBindingErrorViewDisappeared");

    /**
     * Editing this string changes the name getName returns to every caller. Renaming the constant
     * changes nothing outside the code.
     */
    public final String value;

    BindingEvent(String value) {
        this.value = value;
    }

    /**
     * Used instead of name(), so the reported form is camel case. For example,
     * RQ_GOOD_CREATE_BINDING reports RQGoodCreateBinding.
     */
    @Override
    public String getName() {
        return value;
    }


}
