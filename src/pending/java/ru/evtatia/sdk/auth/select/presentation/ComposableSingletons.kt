package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Holds the cached list item content that shows the new account informer.
 */
internal object `ComposableSingletons$SelectAccountScreenKt` {
    /**
     * Single shared lambda instance, so the informer row's content is not recreated per
     * recomposition.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        NewAccountInformer()
    }
}
