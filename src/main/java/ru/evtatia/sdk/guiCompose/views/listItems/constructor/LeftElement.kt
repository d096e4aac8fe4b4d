/*
 * Closed set of leading elements for a list row, each holding either a Painter or a text string.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.ui.graphics.painter.Painter

/**
 * Because the class is sealed, an exhaustive when over it must handle all eight variants: three
 * Value ones hold text, the other five hold a Painter.
 */
sealed class LeftElement {
    data class Image(val painter: Painter) : LeftElement()
    data class ImageRound(val painter: Painter) : LeftElement()
    data class Value(val text: String) : LeftElement()
    data class ValueFade(val text: String) : LeftElement()
    data class ValuePrimary(val text: String) : LeftElement()
    data class Vector(val painter: Painter) : LeftElement()
    data class VectorFade(val painter: Painter) : LeftElement()
    data class VectorPrimary(val painter: Painter) : LeftElement()
}
