package spay.payment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool
import spay.sdk.view.SPayTextView

/** One kind of item of a steps list: the items it shows, their id, its view and how it binds one. */
abstract class TransformStep {
    abstract fun matches(item: Any): Boolean
    open fun itemId(item: Any): Any = item
    open fun createView(parent: ViewGroup): View = SPayTextView(parent.context).apply { setPadding(0, 16, 0, 16) }
    abstract fun bind(view: View, item: Any)
}

/** The items of a steps list with the steps that show them. */
class ListState(val items: List<Any>, val transformSteps: Array<TransformStep>) {
    fun stepIndexFor(index: Int) = transformSteps.indexOfFirst { it.matches(items[index]) }
}

/** A list whose rows are shown by the first step that matches each item. */
class StepsAdapter(private val steps: Array<TransformStep>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var state = ListState(emptyList(), steps)

    fun submit(items: List<Any>) {
        val next = ListState(items, steps)
        val diff = DiffUtil.calculateDiff(StateDiffCallback(state, next))
        state = next
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = state.items.size

    override fun getItemViewType(position: Int) = state.stepIndexFor(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(steps[viewType].createView(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        steps[holder.itemViewType].bind(holder.itemView, state.items[position])
}

/** A payment method of the list: one of the order's cards. */
data class PaymentMethodItem(val tool: Tool, val title: String)

/** A card that the buyer can choose (when the list allows a choice). */
class ClickableItemStep(private val isFlagSet: Boolean, private val clickHandler: (PaymentMethodItem) -> Unit) : TransformStep() {
    override fun matches(item: Any) = isFlagSet && item is PaymentMethodItem
    override fun bind(view: View, item: Any) {
        (view as SPayTextView).text = (item as PaymentMethodItem).title
        view.setOnClickListener { clickHandler(item) }
    }
}

/** A line of text of the list. */
class StaticItemStep : TransformStep() {
    override fun matches(item: Any) = item is String
    override fun bind(view: View, item: Any) {
        (view as SPayTextView).text = item as String
    }
}

/** A card shown when the list allows no choice; its clicks go to the given handler. */
class StateStoreFactory(private val isFlagSet: Boolean, private val clickHandler: (PaymentMethodItem) -> Unit) : TransformStep() {
    override fun matches(item: Any) = !isFlagSet && item is PaymentMethodItem
    override fun bind(view: View, item: Any) {
        (view as SPayTextView).text = (item as PaymentMethodItem).title
        view.setOnClickListener { clickHandler(item) }
    }
}

/** The payment-methods screen's choice: it goes to the screen's view model. */
internal class ItemClickHandler(private val fragment: PaymentMethodsFragment) : (PaymentMethodItem) -> Unit {
    override fun invoke(item: PaymentMethodItem) = fragment.viewModel().handleEvent(MethodChosen(item.tool))
}

/** A click that changes nothing. */
object DefaultItemClickHandler : (PaymentMethodItem) -> Unit {
    override fun invoke(item: PaymentMethodItem) = Unit
}
