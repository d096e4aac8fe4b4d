/*
 * View binding that pairs a FrameLayout root with an AppCompatImageView; getRoot returns the frame
 * so callers can attach the whole layout.
 */
package spay.payment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class FrameLayoutImageViewBinding implements ViewBinding {
    public final AppCompatImageView imageView;
    public final FrameLayout root;

    /**
     * No null checks are made; both views are stored exactly as passed.
     */
    public FrameLayoutImageViewBinding(FrameLayout frameLayout, AppCompatImageView appCompatImageView) {
        this.root = frameLayout;
        this.imageView = appCompatImageView;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
