/*
 * Turns each emitted ParsedStringData into clickable terms text in the card list fragment. The
 * i-th link is paired with the i-th substring range, and a LinkClickSpan carrying the fragment,
 * the index and the link text is set over that range before the text reaches the terms TextView.
 */
package spay.payment;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class LinkTextCollector implements FlowCollector {
    public final CardListFragment fragment;

    public LinkTextCollector(CardListFragment cardListFragment) {
        this.fragment = cardListFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ParsedStringData parsedStringData = (ParsedStringData) obj;
        CardListFragment cardListFragment = this.fragment;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(parsedStringData.resultString);
        Iterator it = parsedStringData.links.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            // substringIndexes must hold at least as many ranges as there are links, or get
            // throws; for example, two links use ranges 0 and 1.
            spannableStringBuilder.setSpan(new LinkClickSpan(cardListFragment, index, (String) next), ((SubstringRange) parsedStringData.substringIndexes.get(index)).start, ((SubstringRange) parsedStringData.substringIndexes.get(index)).end, 34);
            index = nextIndex;
        }
        F1.a_2 binding = cardListFragment.binding;
        if (binding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        TextView textView = ((CardListBinding) binding).termsText;
        // Without LinkMovementMethod the TextView would not pass taps on to the link spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        return Unit.INSTANCE;
    }
}
