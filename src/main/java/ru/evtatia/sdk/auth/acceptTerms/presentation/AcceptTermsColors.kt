@file:JvmName("AcceptTermsColors")

package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.guiCompose.theme.YooColors

/** The accent of the screens that share the accept-terms styles (their buttons and links). */
@JvmName("accentColor")
fun YooColors.accentColor(): Color = theme.tint

/** The background of those screens. */
@JvmName("backgroundColor")
fun YooColors.backgroundColor(): Color = background.default
