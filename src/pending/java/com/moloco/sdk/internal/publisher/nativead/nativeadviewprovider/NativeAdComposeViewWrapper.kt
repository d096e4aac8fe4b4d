/*
 * Wraps Compose content in a plain Android view so callers that need a View can host it, themed
 * with MaterialTheme and given a full-width modifier.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

internal fun createComposeView(context: Context, content: @Composable (Modifier) -> Unit): ComposeView =
    ComposeView(context).apply {
        setContent {
            MaterialTheme {
                content(Modifier.fillMaxWidth())
            }
        }
    }
