/*
 * Bundles one list row's required content with optional left and right elements, flags and a click
 * handler.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

/**
 * Only contentElement is required; the defaults give an enabled row with no side elements, no
 * divider and a click that does nothing.
 */
data class ListItemContent(
    val contentElement: ContentElement,
    val leftElement: LeftElement? = null,
    val rightElement: RightElement? = null,
    val enabled: Boolean = true,
    val hasDivider: Boolean = false,
    val onClick: () -> Unit = {}
)
