package spay.payment

import kotlin.collections.CollectionsKt

class UpdateListAction(private val viewModel: ItemsViewModel) {

    suspend fun run() {
        val items = viewModel.items
        // The new list is computed from the current value and assigned back to items.
        items.value = CollectionsKt.F0(items.value as Iterable<*>, CollectionsKt.l0(viewModel.items.value as List<*>))
    }
}
