package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.listItems.detail.ItemValueDetailLargeView
import ru.evtatia.sdk.guiCompose.views.listItems.detail.ItemValuePrimaryDetailLargeView

/**
 * A list row with [title] over [description]; [isSimplePrimaryStyle] draws it in the primary
 * style. [click] runs on a tap.
 */
@Composable
internal fun ItemTitleDescriptionView(
    title: String,
    description: String,
    isSimplePrimaryStyle: Boolean = false,
    click: () -> Unit,
) {
    if (isSimplePrimaryStyle) {
        ItemValuePrimaryDetailLargeView(title = title, subtitle = description, onClick = click)
    } else {
        ItemValueDetailLargeView(title = title, subtitle = description, onClick = click)
    }
}
