/*
 * View binding for a card sheet layout. bind looks up four required child views under a
 * ConstraintLayout root and wraps them, with the root, in an immutable holder. The lookups run in
 * a fixed order and stop at the first missing view, which is reported by its resource name.
 */
package spay.payment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ru.evtatia.sdk.kassa.payments.h_2;

import spay.sdk.view.CardLogoCompositeView;
import spay.sdk.view.SPayTextView;

import views.BindingViews;
import views.RootBinding;

public final class CardSheetBinding implements RootBinding {
   public final ConstraintLayout rootView;
   public final AppCompatImageView logoView;
   public final CardLogoCompositeView cardLogoView;
   public final SPayTextView titleView;
   public final SPayTextView subtitleView;

   /**
    * The parameter order differs from the field order: callers pass the logo, root, card logo,
    * title and subtitle, in that order.
    */
   public CardSheetBinding(AppCompatImageView logoView, ConstraintLayout rootView, CardLogoCompositeView cardLogoView, SPayTextView titleView, SPayTextView subtitleView) {
      this.rootView = rootView;
      this.logoView = logoView;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.cardLogoView = cardLogoView;
   }

   public static CardSheetBinding bind(View view) {
      // id is reassigned before each lookup, so on failure it still identifies the view that was
      // not found. For example, if the title lookup returns null, id holds h_2.T1, and the error
      // message names that resource.
      int id = h_2.S1;
      ConstraintLayout rootView = (ConstraintLayout)view;
      AppCompatImageView logoView = (AppCompatImageView)BindingViews.findChild(view, id);
      if (logoView != null) {
         id = h_2.T1;
         SPayTextView titleView = (SPayTextView)BindingViews.findChild(view, id);
         if (titleView != null) {
            id = h_2.U1;
            SPayTextView subtitleView = (SPayTextView)BindingViews.findChild(view, id);
            if (subtitleView != null) {
               id = h_2.V1;
               CardLogoCompositeView cardLogoView = (CardLogoCompositeView)BindingViews.findChild(view, id);
               if (cardLogoView != null) {
                  return new CardSheetBinding(logoView, rootView, cardLogoView, titleView, subtitleView);
               }
            }
         }
      }

      // Reached only when a lookup returned null. getResourceName throws
      // Resources.NotFoundException if id has no resource name.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
