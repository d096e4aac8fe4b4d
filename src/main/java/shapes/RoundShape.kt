package shapes

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/** The round outline of a badge. */
val RoundShape: Shape = CircleShape
