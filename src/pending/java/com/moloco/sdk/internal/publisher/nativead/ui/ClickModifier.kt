/*
 * Adds a clickable modifier only when a callback is given; with null, the receiver is returned
 * unchanged.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

fun Modifier.withOptionalClick(onClick: (() -> Unit)?): Modifier {
    val modifier =
        if (onClick != null) {
            this.clickable(onClick = onClick)
        } else {
            this
        }

    return modifier
}
