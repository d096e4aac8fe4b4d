/*
 * On each emitted card list, builds a new CardsAdapter and installs it, together with a vertical
 * linear layout manager, in the fragment's cards RecyclerView.
 */
package spay.payment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CardListCollector implements FlowCollector {
    public final CardListFragment fragment;

    public CardListCollector(CardListFragment cardListFragment) {
        this.fragment = cardListFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        List list = (List) obj;
        CardListFragment cardListFragment = this.fragment;
        CardsAdapter adapter = new CardsAdapter(list);
        F1.a_2 binding = cardListFragment.binding;
        // A null binding throws the shared NOT_INITIALIZED error before any view is touched.
        if (binding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        RecyclerView recyclerView = ((CardListBinding) binding).cardsList;
        recyclerView.setAdapter(adapter);
        // A new layout manager is set on every emission, alongside the new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        return Unit.INSTANCE;
    }
}
