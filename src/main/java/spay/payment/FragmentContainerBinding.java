/*
 * Wraps a FragmentContainerView as a view binding. The container is the only held view and is also
 * what getRoot returns.
 */
package spay.payment;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentContainerBinding implements ViewBinding {

    public final FragmentContainerView root;

    public FragmentContainerBinding(FragmentContainerView root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
