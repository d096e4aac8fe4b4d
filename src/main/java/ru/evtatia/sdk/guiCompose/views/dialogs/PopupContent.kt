package ru.evtatia.sdk.guiCompose.views.dialogs

import androidx.compose.ui.graphics.painter.Painter

/**
 * What [PopupDialog] shows: an optional image, title and description, a list, an action button and a
 * hide button (each shown only when given).
 */
sealed class PopupContent {
    abstract val image: Painter?
    abstract val title: String?
    abstract val description: String?
    abstract val actionText: String?
    abstract val hideText: String?

    /** Lines of text, each after a check mark; a tap reports the character offset to [onClick]. */
    class ListItem(val value: CharSequence, val onClick: ((Int) -> Unit)? = null)

    /** Lines with their own tinted image, a title and an optional subtitle. */
    class TitleListItem(
        val image: Painter,
        val title: CharSequence,
        val subtitle: CharSequence? = null,
        val onTitleClick: ((Int) -> Unit)? = null,
        val onSubtitleClick: ((Int) -> Unit)? = null,
    )

    data class ListContent(
        val content: List<ListItem>? = null,
        override val image: Painter? = null,
        override val title: String? = null,
        override val description: String? = null,
        override val actionText: String? = null,
        override val hideText: String? = null,
    ) : PopupContent()

    data class TitleListContent(
        val content: List<TitleListItem>? = null,
        override val image: Painter? = null,
        override val title: String? = null,
        override val description: String? = null,
        override val actionText: String? = null,
        override val hideText: String? = null,
    ) : PopupContent()
}
