package ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui

import androidx.compose.runtime.Composable
import ru.evtatia.sdk.two_fa.utils.TopBarHelpItem
import ui.topbar.TopBarDefault

/** Back, and the help item; the bar is raised once the content is scrolled. */
@Composable
fun SmsConfirmTopBar(onBack: () -> Unit, isScrolled: Boolean, onHelpClick: () -> Unit) {
    TopBarDefault(onClick = onBack, actions = { TopBarHelpItem(onHelpClick, true) }, elevated = isScrolled)
}
