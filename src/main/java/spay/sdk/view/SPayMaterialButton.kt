package spay.sdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.button.MaterialButton

/**
 * The payment SDK's button (the screens set its text, state and click listener); it brings the
 * Material theme that it needs, whatever the host app's theme is.
 */
class SPayMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light), attrs)
