/*
 * List item delegate for PriceItem rows: it claims only PriceItem items, uses hashCode as the item
 * id, and binds the current amount plus an optional struck-through old amount.
 */
package spay.payment

import android.graphics.Paint
import android.view.View

class PriceItemDelegate : TransformStep(OrderAmountInflater.instance) {

    override fun getItemId(item: Any): Int {
        return (item as PriceItem).hashCode()
    }

    override fun matches(item: Any): Boolean {
        return item is PriceItem
    }

    override fun bind(binding: F1.a_2, item: Any) {
        (binding as PriceViewHolder).apply {
            val priceItem = item as PriceItem
            amount.text = priceItem.amount.format(root.context)
            val crossedOutAmount = priceItem.oldAmount
                ?.format(oldAmount.context)
            // With no old price, the crossed-out view is hidden and its text is set to null.
            oldAmount.visibility = if (crossedOutAmount != null) View.VISIBLE else View.GONE
            oldAmount.text = crossedOutAmount
            // Or-ed, so any other paint flags on oldAmount are kept.
            oldAmount.paintFlags = oldAmount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

}
