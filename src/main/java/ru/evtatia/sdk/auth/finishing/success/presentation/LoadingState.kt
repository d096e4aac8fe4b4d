package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.evtatia.sdk.auth.R
import ui.topbar.TopBarDefault

/**
 * The finishing steps are running.
 */
internal object LoadingState : AuthFinishingSuccessState

/**
 * The top bar: a close button, except while the app consent asks the user to choose.
 */
@Composable
internal fun Top(state: AuthFinishingSuccessState, onBack: () -> Unit) {
    TopBarDefault(painter = if (state is Content) null else painterResource(R.drawable.ic_close_m), onClick = onBack)
}
