package ru.evtatia.sdk.gui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/** Scrolls the content of a popup or a screen. */
open class ContentScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
