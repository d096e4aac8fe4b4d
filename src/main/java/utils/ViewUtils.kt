/*
 * Helpers that read a drawable from a styled attribute and switch a view between visible and gone.
 */
package utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources

object AttributeUtils {
    /** The drawable of a styled attribute; vector resources load on every API level. */
    fun getDrawableAttribute(a: TypedArray, context: Context, @StyleableRes index: Int): Drawable? {
        val resource = a.getResourceId(index, 0)
        // A resource id of 0 means the attribute holds no resource reference, so the TypedArray's
        // own drawable is returned instead, and that may be null.
        return if (resource != 0) AppCompatResources.getDrawable(context, resource) else a.getDrawable(index)
    }
}

object ViewVisibility {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE, unlike INVISIBLE, also gives up the view's space in the layout.
        view.visibility = View.GONE
    }
}
