package spay.payment;

import android.os.BaseBundle;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FragmentTitleCollector implements FlowCollector {
    public final TitledFragment fragment;

    public FragmentTitleCollector(TitledFragment titledFragment) {
        this.fragment = titledFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        String text = (String) obj;
        Fragment titledFragment = this.fragment;
        BaseBundle arguments = titledFragment.getArguments();
        String title;
        if (arguments != null) {
            // getInt yields 0 for a missing key, and getString returns text or throws, never null;
            // so title stays null only when arguments are null or hold no title entry.
            int titleRes = arguments.getInt("title");
            title = titleRes != 0 ? titledFragment.getResources().getString(titleRes) : null;
        } else {
            title = null;
        }
        // The emitted text is only shown when no title was passed in the arguments
        if (title == null) {
            F1.a_2 binding = this.fragment.binding;
            // Reached with a null binding, the emission throws NOT_INITIALIZED instead.
            if (binding == null) {
                throw ViewBindingErrors.NOT_INITIALIZED;
            }
            ((TitleBinding) binding).titleView.setText(text);
        }
        return Unit.INSTANCE;
    }
}
