/*
 * Draws a native-ad star rating as a row: Rating lays out count stars from the left, shades the
 * first filled of them and puts a spacer between neighbours. The two public variants only fix the
 * row height before delegating. Star takes its tint from the two color constants at the end of the
 * file.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.moloco.sdk.Icons

@Composable
@Suppress("FunctionNaming")
private fun Star(modifier: Modifier = Modifier, filled: Boolean) {
    val painter: Painter = painterResource(Icons.ratingStar)
    Icon(
        painter = painter,
        contentDescription = "rating star",
        modifier = modifier,
        tint = if (filled) filledStarColor else emptyStarColor,
    )
}

@Composable
@Suppress("FunctionNaming")
private fun Rating(modifier: Modifier = Modifier, filled: Int, count: Int, onClick: (() -> Unit)?) {
    Row(
        modifier = modifier.withOptionalClick(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // For count 5 and filled 3, stars 1 to 3 are filled and 4 to 5 empty. A count of 0 or less
        // gives an empty range and draws nothing. A filled value above count fills every star.
        for (i in 1..count) {
            val isFilled = i <= filled
            Star(filled = isFilled)
            // Gaps go only between stars, so 5 stars get four 1 dp gaps and none trails the last
            // star.
            if (i != count) {
                Spacer(modifier = Modifier.width(width = 1.dp))
            }
        }
    }
}

@Composable
internal fun RatingSmall(modifier: Modifier = Modifier, filled: Int, count: Int, onClick: (() -> Unit)?) {
    // Only the height differs between the variants: 15 dp here versus 12 dp in RatingMedium; all
    // other arguments are passed through unchanged.
    Rating(modifier = modifier.height(height = 15.dp), filled = filled, count = count, onClick = onClick)
}

@Composable
internal fun RatingMedium(modifier: Modifier = Modifier, filled: Int, count: Int, onClick: (() -> Unit)?) {
    Rating(modifier = modifier.height(height = 12.dp), filled = filled, count = count, onClick = onClick)
}

/**
 * Star chooses one of these two by its filled flag.
 */
private val filledStarColor = Color(color = 0XFFFFC700)
private val emptyStarColor = Color(color = 0XFFD9D9D9)
