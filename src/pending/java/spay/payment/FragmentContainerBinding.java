package spay.payment;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;

/**
 * Binding whose root view is itself the fragment container.
 */
public final class FragmentContainerBinding implements F1.a_2 {

    public final FragmentContainerView root;

    public FragmentContainerBinding(FragmentContainerView root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
