package drawables

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.gui.R

/** The kit's button shape: a rounded rectangle in the tag colour. */
class ResourceDrawable(context: Context) : GradientDrawable() {
    init {
        cornerRadius = context.resources.getDimension(R.dimen.gui_card_radius)
        setColor(ContextCompat.getColor(context, R.color.gui_tag_button))
    }
}
