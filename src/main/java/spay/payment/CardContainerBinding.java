/*
 * Holds a view binding whose root is a FrameLayout and exposes its CardView child as a field.
 * getRoot returns that FrameLayout, both views being fixed at construction.
 */
package spay.payment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardContainerBinding implements ViewBinding {

    public final FrameLayout root;

    public final CardView cardView;

    public CardContainerBinding(FrameLayout root, CardView cardView) {
        this.root = root;
        this.cardView = cardView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
