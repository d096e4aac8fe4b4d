/*
 * ScreenBinding that pairs a ConstraintLayout root with an AppCompatImageView icon, both fixed at
 * construction.
 */
package spay.payment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ui.ScreenBinding;

public final class BindingCardLayout implements ScreenBinding {

    public final ConstraintLayout root;
    public final AppCompatImageView icon;

    public BindingCardLayout(ConstraintLayout root, AppCompatImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    /**
     * Exposes the stored root; the icon is reached only through its public field.
     */
    @Override
    public View getRoot() {
        return root;
    }

}
