/*
 * Shows a HeaderItem's title as the large headline text.
 */
package ru.evtatia.sdk.auth.api.account.select.adapter

import ru.evtatia.sdk.gui.widget.headline.HeadlinePrimaryLargeView

internal class HeaderHolder(private val view: HeadlinePrimaryLargeView) : SelectAccountViewHolder<HeaderItem>(view) {

    override fun bind(item: HeaderItem) {
        view.text = item.title
    }
}
