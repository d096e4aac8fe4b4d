/*
 * Holds the views of the horizontal empty-state layout. Either inflate overload builds the tree
 * from the layout resource and passes its root to bind, which looks up the icon and caption under
 * the root and stores them with the root in final fields. The root LinearLayout is stored twice,
 * as rootView and as emptyStateContainer, because the container is the root itself. Callers read
 * the views through the public fields and the whole tree through getRoot.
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
import ru.evtatia.sdk.gui.widget.text.TextCaption1View;

public final class ViewEmptyStateHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton emptyIcon;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextCaption1View emptyText;

  private ViewEmptyStateHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton emptyIcon, @NonNull LinearLayout emptyStateContainer,
      @NonNull TextCaption1View emptyText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyText = emptyText;
  }

  @NonNull
  public static ViewEmptyStateHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyStateHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attach false and adds the root afterwards, so bind gets the
    // inflated root and not the parent; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_empty_state_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyStateHorizontalBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // The first lookup that returns null breaks out with id still set to that lookup's id. For
    // example, if the icon is found but the caption is not, id is left as R.id.emptyText, and the
    // thrown message names that resource.
    missingId: {
      id = R.id.emptyIcon;
      AppCompatImageButton emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // The container is the root cast, not a looked-up child, so a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout emptyStateContainer = (LinearLayout) rootView;

      id = R.id.emptyText;
      TextCaption1View emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ViewEmptyStateHorizontalBinding((LinearLayout) rootView, emptyIcon,
          emptyStateContainer, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
