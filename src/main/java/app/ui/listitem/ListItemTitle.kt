package app.ui.listitem

import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

/**
 * List item title types
 */
sealed class ListItemTitle {

    /**
     * Displays title and subtitle
     *
     * @property title [String] for title text
     * @property subtitle [String] for subtitle text
     * @property titleType title [TextType]
     * @property htmlTextEnabled whether the texts are rendered as HTML
     * */
    data class LargeTitle(
        val title: String,
        val subtitle: String,
        val titleType: TextType,
        val htmlTextEnabled: Boolean,
    ) : ListItemTitle()

    /**
     * Displays a single title
     *
     * @property title title [String]
     * @property titleType title [TextType]
     * @property htmlTextEnabled whether the title is rendered as HTML
     * */
    data class DefaultTitle(
        val title: String,
        val titleType: TextType,
        val htmlTextEnabled: Boolean,
    ) : ListItemTitle()
}
