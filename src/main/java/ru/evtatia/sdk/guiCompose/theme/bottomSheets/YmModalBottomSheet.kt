/*
 * Wraps the Material3 ModalBottomSheet in themed styling: the built-in drag handle is removed, the
 * container is transparent, and a custom handle bar is drawn above a clipped, card-coloured Column
 * that holds the caller's content. Back presses and outside taps do not close the sheet, so
 * closing goes through onDismissRequest or through the dismiss extension. That extension hides the
 * sheet in a coroutine and calls the callback only once hiding has finished and the sheet is no
 * longer visible.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import ru.evtatia.sdk.guiCompose.theme.YooTheme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun YmModalBottomSheet(
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The transparent container with no default handle lets the handle bar sit on the dimmed
    // background, while only the Column below shows a card surface.
    ModalBottomSheet(
        modifier = modifier,
        sheetState = sheetState,
        dragHandle = null,
        containerColor = Color.Transparent,
        properties = ModalBottomSheetProperties(
            shouldDismissOnBackPress = false,
            shouldDismissOnClickOutside = false,
        ),
        onDismissRequest = onDismiss,
    ) {
        // The drag handle is drawn above the clipped content, on the transparent container.
        Spacer(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    top = YooTheme.dimens.spaceS,
                    bottom = YooTheme.dimens.spaceM
                )
                .size(
                    width = YooTheme.dimens.dragHandleWidth,
                    height = YooTheme.dimens.dragHandleHeight
                )
                .background(
                    color = YooTheme.colors.background.border,
                    shape = RoundedCornerShape(YooTheme.dimens.radiusS)
                )
        )
        // Clipping to ExpandedShape rounds the card's top corners itself, because the transparent
        // container contributes no shape of its own.
        Column(
            modifier = Modifier
                .clip(BottomSheetDefaults.ExpandedShape)
                .background(color = YooTheme.colors.background.card)
        ) {
            content()
        }
    }
}

/**
 * Callers should use this instead of calling hide directly when onDismiss must run after the sheet
 * has animated away.
 */
fun SheetState.dismiss(scope: CoroutineScope, onDismiss: () -> Unit) {
    // invokeOnCompletion also fires when the launched hide is cancelled, so the visibility check
    // below separates a finished hide from an interrupted one.
    scope.launch { hide() }.invokeOnCompletion {
        // If hiding was interrupted and the sheet is still showing, onDismiss is skipped.
        if (!isVisible) {
            onDismiss()
        }
    }
}
