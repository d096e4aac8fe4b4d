package spay.payment;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame layout is both the root and the only view held.
 */
public final class FrameLayoutViewBinding implements F1.a_2 {
    public final FrameLayout root;

    public FrameLayoutViewBinding(FrameLayout frameLayout) {
        this.root = frameLayout;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
