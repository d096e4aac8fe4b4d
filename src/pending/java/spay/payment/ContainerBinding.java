/*
 * View binding with only a LinearLayoutCompat root and no child views; getRoot returns that root
 * unchanged.
 */
package spay.payment;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import views.RootBinding;

public final class ContainerBinding implements RootBinding {
   public final LinearLayoutCompat root;

   public ContainerBinding(LinearLayoutCompat root) {
      this.root = root;
   }

   @Override
   public View getRoot() {
      return this.root;
   }
}
