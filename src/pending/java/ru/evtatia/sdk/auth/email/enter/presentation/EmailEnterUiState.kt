package ru.evtatia.sdk.auth.email.enter.presentation

/**
 * Content is the only state, so a when over this type needs no other branch.
 */
sealed interface EmailEnterUiState {

    /**
     * Параметры отображения экрана.
     *
     * @property isProgress признак того, что идет запрос к серверу
     * @property email текущее значение адреса email
     * @property emailIsValid признак того, что содержимое [email] проходит валидацию
     * @property offersIsChecked признак того, что отмечен пункт с офертами
     * @property error текст ошибки
     */
    data class Content(
        val isProgress: Boolean,
        val email: String = "",
        val emailIsValid: Boolean = false,
        val offersIsChecked: Boolean = false,
        val error: String? = null,
    ) : EmailEnterUiState
}
