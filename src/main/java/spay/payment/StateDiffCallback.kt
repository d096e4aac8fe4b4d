/*
 * Compares two ListState snapshots for DiffUtil. Sizes come from items, identity from the itemId
 * of each position's transform step, and content from plain equality of the items.
 */
package spay.payment

import androidx.recyclerview.widget.DiffUtil

internal class StateDiffCallback(
    private val oldState: ListState,
    private val newState: ListState
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldState.items.size

    override fun getNewListSize(): Int = newState.items.size

    override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        // Each side looks up its step in its own state, so an item's ID is taken under the step
        // that applies to its position there.
        val oItem = oldState.transformSteps[oldState.stepIndexFor(oldIndex)].itemId(oldState.items[oldIndex])
        val nItem = newState.transformSteps[newState.stepIndexFor(newIndex)].itemId(newState.items[newIndex])
        return oItem == nItem
    }

    override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        val oItem = oldState.items[oldIndex]
        val nItem = newState.items[newIndex]
        return oItem == nItem
    }
}
