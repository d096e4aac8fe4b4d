/*
 * Holds the views of the vertical empty-state layout. Inflate creates the tree, and bind finds the
 * icon and the body text under the root. A missing child stops bind with an exception that names
 * the resource of the first absent id. The container field and rootView point to the same
 * LinearLayout, which is the root of the tree.
 */
package ru.evtatia.sdk.gui.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.gui.gui.R;
import ru.evtatia.sdk.gui.widget.text.TextBodyView;

public final class ViewEmptyStateVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton emptyIcon;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextBodyView emptyText;

  private ViewEmptyStateVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton emptyIcon, @NonNull LinearLayout emptyStateContainer,
      @NonNull TextBodyView emptyText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyText = emptyText;
  }

  @NonNull
  public static ViewEmptyStateVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyStateVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, and the root is added to parent only when attachToParent is
    // true. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_empty_state_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyStateVerticalBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // id tracks the lookup in progress. Breaking out leaves the id of the first null result, so an
    // absent icon reports R.id.empty_icon even if the text is also missing.
    missingId: {
      id = R.id.empty_icon;
      AppCompatImageButton emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // The root doubles as the container. A root that is not a LinearLayout throws
      // ClassCastException here, after the icon check and before the text check.
      LinearLayout emptyStateContainer = (LinearLayout) rootView;

      id = R.id.empty_text;
      TextBodyView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ViewEmptyStateVerticalBinding((LinearLayout) rootView, emptyIcon, emptyStateContainer,
          emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
