package spay.payment

/**
 * Результат авторизации.
 *
 * @param isSuccess успех авторизации
 * @param state состояние
 * @param nonce одноразовое значение запроса
 * @param authCode код авторизации
 * @param errorDescription описание ошибки
 * @param errorCode код ошибки
 */
data class SidAuthResultModel(
    var isSuccess: Boolean? = null,
    var state: String? = null,
    var nonce: String? = null,
    var authCode: String? = null,
    var errorDescription: String? = null,
    var errorCode: String? = null,
)
