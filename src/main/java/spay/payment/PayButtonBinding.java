/*
 * Binds a ConstraintLayout root together with its SPayMaterialButton. getRoot returns the layout,
 * and callers reach the button through the payButton field; both are fixed at construction.
 */
package spay.payment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import spay.sdk.view.SPayMaterialButton;
import androidx.viewbinding.ViewBinding;

public final class PayButtonBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final SPayMaterialButton payButton;

    public PayButtonBinding(ConstraintLayout root, SPayMaterialButton payButton) {
        this.root = root;
        this.payButton = payButton;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
