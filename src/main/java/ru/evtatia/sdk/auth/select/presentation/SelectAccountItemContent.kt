package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item showing the new account informer.
 */
internal object SelectAccountItemContent {
    /**
     * Display the content.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        NewAccountInformer()
    }
}
