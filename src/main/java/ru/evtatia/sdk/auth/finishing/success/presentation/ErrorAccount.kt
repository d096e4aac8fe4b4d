/*
 * Error state holding an access token; its failure string becomes the shown error title.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

internal data class ErrorAccount(
    val accessToken: String,
    val failure: String
) : AuthFinishingSuccessMessage {
    override fun getText(): String = failure
}
