/*
 * View binding that wraps only a FrameLayout, which getRoot returns unchanged as the layout's root
 * view.
 */
package spay.payment;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

public final class FrameLayoutViewBinding implements ViewBinding {
    public final FrameLayout root;

    public FrameLayoutViewBinding(FrameLayout frameLayout) {
        this.root = frameLayout;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
