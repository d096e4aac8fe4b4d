/*
 * Holds the views of an image pager layout with a page indicator and a bookmark icon. Inflate
 * builds the tree from the layout resource and passes its root to bind. Bind requires four
 * children under the root: the bookmark frame, the bookmark icon, the pager and the indicator. It
 * throws on the first one that is absent. Only after all four are found is the root cast to
 * ConstraintLayout and stored, with the children, in final fields that callers read directly.
 */
package ru.evtatia.sdk.gui.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ru.evtatia.sdk.gui.gui.R;
import ru.evtatia.sdk.gui.widget.pager.CirclePageIndicator;
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorSmallView;

public final class ViewImageViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bookmarkIconLayout;

  @NonNull
  public final IconVectorSmallView bookmarkIconView;

  @NonNull
  public final ViewPager2 imageViewPager;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  private ViewImageViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bookmarkIconLayout, @NonNull IconVectorSmallView bookmarkIconView,
      @NonNull ViewPager2 imageViewPager, @NonNull CirclePageIndicator pageIndicator) {
    this.rootView = rootView;
    this.bookmarkIconLayout = bookmarkIconLayout;
    this.bookmarkIconView = bookmarkIconView;
    this.imageViewPager = imageViewPager;
    this.pageIndicator = pageIndicator;
  }

  @NonNull
  public static ViewImageViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. When attachToParent is true, the root is added to
    // parent afterwards, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.view_image_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageViewPagerBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // Lookups run in the order bookmark layout, bookmark icon, pager, indicator, and a null result
    // breaks out with id still naming that lookup. For example, if the first three are found and
    // the indicator is not, id is R.id.page_indicator, and the message names that resource while
    // the earlier views are discarded.
    missingId: {
      id = R.id.bookmark_icon_layout;
      FrameLayout bookmarkIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIconLayout == null) {
        break missingId;
      }

      id = R.id.bookmark_icon_view;
      IconVectorSmallView bookmarkIconView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIconView == null) {
        break missingId;
      }

      id = R.id.image_view_pager;
      ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // This cast happens only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException here and not during the lookups.
      return new ViewImageViewPagerBinding((ConstraintLayout) rootView, bookmarkIconLayout,
          bookmarkIconView, imageViewPager, pageIndicator);
    }
    // getResourceName turns the numeric id left by the break into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
