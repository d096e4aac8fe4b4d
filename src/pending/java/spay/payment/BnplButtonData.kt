package spay.payment

import spay.sdk.domain.model.response.bnpl.ButtonBnpl

/**
 * Модель с данными для отображения кнопки BNPL.
 * @param numOfPayments число платежей по BNPL.
 * @param payment сумма одного платежа.
 * @param isButtonEnable флаг доступности нажатия кнопки.
 * @param isButtonVisible флаг отображения кнопки BNPL.
 * @param bnplButton данные с сервера для отображения кнопки BNPL.
 */
data class BnplButtonData(
    val numOfPayments: String? = null,
    val payment: Long? = null,
    val isButtonEnable: Boolean? = null,
    val isButtonVisible: Boolean = true,
    val bnplButton: ButtonBnpl? = null
)
