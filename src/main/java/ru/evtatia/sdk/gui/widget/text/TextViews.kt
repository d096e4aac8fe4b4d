/*
 * Each of these four text views applies one fixed text appearance in init. init runs after
 * AppCompatTextView has read its XML attributes, so the appearance's values replace any text size
 * or colour given in the layout. They can still be changed in code afterwards.
 */
package ru.evtatia.sdk.gui.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import ru.evtatia.sdk.gui.gui.R

/**
 * The kit's text views: each one is a text view in one of the kit's text appearances.
 */
open class TextBodyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Uses TextViewCompat so the appearance is applied the same way on every API level.
        TextViewCompat.setTextAppearance(this, R.style.Gui_Text_Body)
    }
}

open class TextCaption1View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        TextViewCompat.setTextAppearance(this, R.style.Gui_Text_Caption1)
    }
}

open class TextCaption2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        TextViewCompat.setTextAppearance(this, R.style.Gui_Text_Caption2)
    }
}

open class TextTitle2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        TextViewCompat.setTextAppearance(this, R.style.Gui_Text_Title2)
    }
}
