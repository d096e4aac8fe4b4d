/*
 * Shows a link text with an optional tag button, filled from XML attributes or through the link
 * and tag properties. Child views are found by id on each access, so init inflates the layout
 * first. Clicks on the whole view go to onPrimaryClick, and clicks on the tag button go to
 * onSecondaryClick.
 */
package ru.evtatia.sdk.gui.widget.headline

import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.ViewIds
import utils.ViewVisibility

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import ru.evtatia.sdk.gui.widget.button.TagButtonView

internal open class HeadlinePrimaryLinkTagView(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

	interface ClickListener {
		fun onPrimaryClick()
		fun onSecondaryClick()
	}

	/**
	 * The getter reads the tag button's text, not the stored field; a null value hides the button
	 * and leaves its text unchanged.
	 */
	var tag: CharSequence? = null
		get() = tagView.text
		set(value) {
			field = value
			tagView.apply {
				if (value != null) {
					ViewVisibility.show(this)
					text = value
				} else {
					ViewVisibility.hide(this)
				}
			}
		}

	private val linkView: AppCompatTextView
		get() = findViewById(ViewIds.link)

	private val tagView: TagButtonView
		get() = findViewById(ViewIds.tag)

	var link: CharSequence
		set(value) {
			linkView.text = value
		}
		get() {
			return linkView.text
		}

	init {
		inflateLayout()
		val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.HeadlinePrimaryLinkTagView, defStyleAttr, 0)
		a.getDimensionPixelSize(ResourceIds.HeadlinePrimaryLinkTagView_minHeight, 0).let { minHeight ->
			if(minHeight > 0) {
				setMinHeight(minHeight)
			}
		}
		a.getResourceId(ResourceIds.HeadlinePrimaryLinkTagView_linkTextAppearance,0).let { textAppearance ->
			if (textAppearance != 0) {
				TextViewCompat.setTextAppearance(linkView, textAppearance)
			}
		}
		a.getString(ResourceIds.HeadlinePrimaryLinkTagView_link)?.let { link ->
			this.link = link
		}
		// Unlike link, tag is assigned even when the attribute is absent, so the tag button starts
		// hidden.
		a.getString(ResourceIds.HeadlinePrimaryLinkTagView_tag).let { tag ->
			this.tag = tag
		}
		// The default of Int.MAX_VALUE leaves the number of lines unlimited.
		linkView.maxLines = a.getInteger(ResourceIds.HeadlinePrimaryLinkTagView_linkMaxLines, Int.MAX_VALUE)
		a.recycle()
	}

	/**
	 * This is called from init, so an overriding layout must contain the ViewIds.link and
	 * ViewIds.tag views.
	 */
	open fun inflateLayout() {
		inflate(context, LayoutResources.headlinePrimaryLinkTag, this)
	}

	fun setOnClickListener(listener: ClickListener) {
		setOnClickListener { listener.onPrimaryClick() }
		tagView.setOnClickListener { listener.onSecondaryClick() }
	}

}
