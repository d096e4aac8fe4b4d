/*
 * Shrinks the view model's item list by its last value.
 */
package spay.payment

class UpdateListAction(private val viewModel: ItemsViewModel) {

    suspend fun run() {
        val items = viewModel.items
        // minus removes the first equal element, and an empty list makes last() throw.
        items.value = (items.value as Iterable<*>).minus((viewModel.items.value as List<*>).last())
    }
}
