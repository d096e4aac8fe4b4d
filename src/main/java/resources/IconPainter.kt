package resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/** The painter of the drawable [id]. */
@Composable
fun iconPainter(id: Int): Painter = painterResource(id)
