/*
 * Holds the views of the popup layout, a FrameLayout root with ten required children: action and
 * hide buttons, a close image and a content image, a title, body text, a list area, a scroll view,
 * and top and bottom frames. Inflate builds the tree and passes its root to bind. Bind looks up
 * each child under the root in a fixed order and throws on the first one that is absent. It builds
 * the holder only when all ten are found. The container field is not a lookup but the root itself,
 * so it and getRoot return the same FrameLayout.
 */
package ru.evtatia.sdk.gui.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.gui.gui.R;
import ru.evtatia.sdk.gui.widget.ContentScrollView;
import ru.evtatia.sdk.gui.widget.button.FlatButtonDisableView;
import ru.evtatia.sdk.gui.widget.button.PrimaryButtonView;
import ru.evtatia.sdk.gui.widget.text.TextBodyView;
import ru.evtatia.sdk.gui.widget.text.TextTitle2View;

public final class ViewPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PrimaryButtonView action;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView close;

  /**
   * This is the same object as rootView, because bind assigns it from the root cast and not from a
   * child lookup.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FlatButtonDisableView hide;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout listContent;

  @NonNull
  public final ContentScrollView scrollView;

  @NonNull
  public final TextBodyView textContent;

  @NonNull
  public final TextTitle2View title;

  @NonNull
  public final FrameLayout topContainer;

  private ViewPopupBinding(@NonNull FrameLayout rootView, @NonNull PrimaryButtonView action,
      @NonNull FrameLayout bottomContainer, @NonNull ImageView close, @NonNull FrameLayout container,
      @NonNull FlatButtonDisableView hide, @NonNull ImageView image, @NonNull LinearLayout listContent,
      @NonNull ContentScrollView scrollView, @NonNull TextBodyView textContent,
      @NonNull TextTitle2View title, @NonNull FrameLayout topContainer) {
    this.rootView = rootView;
    this.action = action;
    this.bottomContainer = bottomContainer;
    this.close = close;
    this.container = container;
    this.hide = hide;
    this.image = image;
    this.listContent = listContent;
    this.scrollView = scrollView;
    this.textContent = textContent;
    this.title = title;
    this.topContainer = topContainer;
  }

  @NonNull
  public static ViewPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The popup is inflated without attaching it. The root is added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPopupBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // Each step sets id before its lookup, so a break leaves id equal to the first missing child
    // in the order action, bottom_container, close, hide, image, list_content, scroll_view,
    // text_content, title, top_container. For example, if every view up to and including image is
    // found but list_content is not, id is R.id.list_content, and only that name appears in the
    // message even if later views are also missing.
    missingId: {
      id = R.id.action;
      PrimaryButtonView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root is cast here, after action, bottom_container and close are found. A root that is
      // not a FrameLayout therefore throws ClassCastException only once those three lookups
      // succeed, and before the remaining seven are tried.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.hide;
      FlatButtonDisableView hide = ViewBindings.findChildViewById(rootView, id);
      if (hide == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.list_content;
      LinearLayout listContent = ViewBindings.findChildViewById(rootView, id);
      if (listContent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ContentScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextBodyView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextTitle2View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_container;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, which gives the same object already held in
      // container.
      return new ViewPopupBinding((FrameLayout) rootView, action, bottomContainer, close, container,
          hide, image, listContent, scrollView, textContent, title, topContainer);
    }
    // The message carries the resource name of the id that the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
