package spay.payment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import spay.sdk.view.SPayMaterialButton;

/**
 * Binding for the pay button layout. getRoot returns the constraint layout that holds the button.
 */
public final class PayButtonBinding implements F1.a_2 {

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
