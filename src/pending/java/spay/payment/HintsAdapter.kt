/*
 * Builds the rows of the hints list: each view holder gets a hand-bound item binding and the close
 * action listener, which is also passed to BaseListAdapter together with the diff callback.
 */
package spay.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.functions.Function1
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayTextView

/**
 * Адаптер для отображения списка подсказок.
 *
 * @property hintCloseActionListener Действие по клику на закрытие подсказки.
 */
internal class HintsAdapter(
    hintsItemDiffUtilCallback: HintsItemDiffUtilCallback,
    private val hintCloseActionListener: Function1<HintItem, Unit>
) : BaseListAdapter<HintItem, HintViewHolder>(
    hintCloseActionListener,
    hintsItemDiffUtilCallback,
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.spay_hint_item, parent, false)
        // Binds the item views by hand; a missing view fails with its resource name.
        var id = R.id.spay_hint_icon
        val icon = F1.b_2.a<AppCompatImageView>(view, id)
        if (icon != null) {
            id = R.id.spay_hint_title
            // The title view is only checked for presence; the binding holds the root, the icon
            // and the text.
            if (F1.b_2.a<SPayTextView>(view, id) != null) {
                id = R.id.spay_hint_text
                val text = F1.b_2.a<SPayTextView>(view, id)
                if (text != null) {
                    // The inflated root must be a ConstraintLayout, or the cast throws.
                    val binding = HintItemBinding(view as ConstraintLayout, icon, text)
                    return HintViewHolder(binding, hintCloseActionListener)
                }
            }
        }
        // id holds the lookup that failed: if the icon was found but the title was not, the
        // message names spay_hint_title.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
