/*
 * Closed set of text layouts for a list row: title only, or title plus subtitle.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

sealed class ContentElement {
    data class Default(val title: String) : ContentElement()
    data class Large(val title: String, val subtitle: String) : ContentElement()
}
