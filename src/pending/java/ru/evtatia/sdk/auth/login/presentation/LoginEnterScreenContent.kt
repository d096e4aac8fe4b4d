/*
 * Supplies the screen body as a composable function of scaffold padding. It fills the available
 * space inside that padding and shows LoginEnterBody only for LoginContent, leaving the column
 * empty while the state is LoadingViewState.
 */
package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * onEvent and onBack are handed unchanged to LoginEnterBody.
 */
internal class LoginEnterScreenContent(
    val viewState: LoginEnterUiState,
    val onEvent: (String) -> Unit,
    val onBack: () -> Unit
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(contentPadding: PaddingValues) {
        val modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)

        Column(modifier = modifier) {
            when (viewState) {
                is LoadingViewState -> {} // do nothing
                is LoginContent -> LoginEnterBody(
                    state = viewState,
                    onEvent = onEvent,
                    onBackEvent = onBack
                )
            }
        }
    }
}
