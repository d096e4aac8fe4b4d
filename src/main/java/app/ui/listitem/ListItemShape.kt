package app.ui.listitem

import androidx.compose.ui.unit.Dp

/** Corner settings of an errored [ListItem]'s background. */
data class ListItemShape(val cornerRadius: Dp)
