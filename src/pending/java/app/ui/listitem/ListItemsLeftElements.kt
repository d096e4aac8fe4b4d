package app.ui.listitem

import views.icons.iconImage
import views.icons.iconValue
import views.icons.iconVectorPrimary

import androidx.compose.runtime.Composable

@Composable
fun ListItemIcon.View(
    isEnabled: Boolean,
    isBadgeVisible: Boolean = false
) {
    // The same isEnabled value reaches every variant. ValueIcon draws text, and the other two
    // variants draw badgePainter in their iconShapeType.
    when (this) {
        is ListItemIcon.ImageIcon -> {
            iconImage(
                painter = badgePainter,
                isEnabled = isEnabled,
                iconShapeType = iconShapeType
            )
        }

        is ListItemIcon.ValueIcon -> {
            iconValue(
                text = text,
                isEnabled = isEnabled
            )
        }

        is ListItemIcon.VectorPrimaryIcon -> {
            // This branch takes the same arguments as ImageIcon and differs only in the icon
            // composable it calls.
            iconVectorPrimary(
                painter = badgePainter,
                isEnabled = isEnabled,
                iconShapeType = iconShapeType
            )
        }
    }
}
