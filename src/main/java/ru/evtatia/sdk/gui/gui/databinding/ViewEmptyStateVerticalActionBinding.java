/*
 * Holds the views of the vertical empty-state layout that has an action button. Inflate builds the
 * tree and passes its root to bind. Bind requires three children under the root, the action
 * button, the icon and the body text, and it fails on the first one that is missing. The root is
 * cast to LinearLayout only after all three children are found, and it is exposed through getRoot.
 * Unlike the other empty-state holders, this one keeps no separate container field.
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
import ru.evtatia.sdk.gui.widget.button.SecondaryButtonView;
import ru.evtatia.sdk.gui.widget.text.TextBodyView;

public final class ViewEmptyStateVerticalActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SecondaryButtonView emptyAction;

  @NonNull
  public final AppCompatImageButton emptyIcon;

  @NonNull
  public final TextBodyView emptyText;

  private ViewEmptyStateVerticalActionBinding(@NonNull LinearLayout rootView,
      @NonNull SecondaryButtonView emptyAction, @NonNull AppCompatImageButton emptyIcon,
      @NonNull TextBodyView emptyText) {
    this.rootView = rootView;
    this.emptyAction = emptyAction;
    this.emptyIcon = emptyIcon;
    this.emptyText = emptyText;
  }

  @NonNull
  public static ViewEmptyStateVerticalActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyStateVerticalActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. It is added to parent only when attachToParent
    // is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_empty_state_vertical_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyStateVerticalActionBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // Lookups run in the order action, icon, text, and the first null one ends the block. For
    // example, with the button present and the icon absent, id is R.id.empty_icon when control
    // reaches the exception, and the text is never looked up.
    missingId: {
      id = R.id.empty_action;
      SecondaryButtonView emptyAction = ViewBindings.findChildViewById(rootView, id);
      if (emptyAction == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      AppCompatImageButton emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextBodyView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // This cast runs last, so a missing child is reported before a root of the wrong type could
      // throw ClassCastException.
      return new ViewEmptyStateVerticalActionBinding((LinearLayout) rootView, emptyAction, emptyIcon,
          emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
