package spay.payment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of spay_fragment_container: the root FrameLayout is the only view held.
 */
public final class SpayFragmentContainerBinding implements ViewBinding {

    public final FrameLayout root;

    public SpayFragmentContainerBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
