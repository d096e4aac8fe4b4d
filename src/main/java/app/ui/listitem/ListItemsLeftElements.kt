package app.ui.listitem

import views.icons.IconImageView
import views.icons.IconValueView
import views.icons.IconVectorPrimaryView

import androidx.compose.runtime.Composable

@Composable
fun ListItemIcon.View(
    isEnabled: Boolean,
    isBadgeVisible: Boolean = false
) {
    // The same isEnabled value reaches every variant. ValueIcon draws text, and the other two
    // variants draw their painter in their iconShapeType.
    when (this) {
        is ListItemIcon.ImageIcon -> {
            IconImageView(
                painter = painter,
                enabled = isEnabled,
                shape = iconShapeType
            )
        }

        is ListItemIcon.ValueIcon -> {
            IconValueView(
                text = text,
                enabled = isEnabled
            )
        }

        is ListItemIcon.VectorPrimaryIcon -> {
            // This branch takes the same arguments as ImageIcon and differs only in the icon
            // composable it calls.
            IconVectorPrimaryView(
                painter = painter,
                enabled = isEnabled,
                shape = iconShapeType
            )
        }
    }
}
