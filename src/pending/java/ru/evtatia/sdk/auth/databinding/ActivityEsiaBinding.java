/*
 * View binding for the activity_esia layout, whose root is itself a StateFlipViewGroup. It
 * inflates the layout or wraps an existing root, looks up four required children by ID and exposes
 * them as final fields. The root appears twice, once through getRoot and once as stateFlipper.
 */
package ru.evtatia.sdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.auth.R;
import ru.evtatia.sdk.auth.ui.EmptyStateLargeView;
import ru.evtatia.sdk.auth.ui.TopBarDefault;
import ru.evtatia.sdk.gui.widget.StateFlipViewGroup;

public final class ActivityEsiaBinding implements ViewBinding {
  @NonNull
  private final StateFlipViewGroup rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Typed as plain View, so any kind of view under that ID is accepted.
   */
  @NonNull
  public final View emptyContainer;

  @NonNull
  public final StateFlipViewGroup stateFlipper;

  @NonNull
  public final TopBarDefault topBar;

  @NonNull
  public final EmptyStateLargeView waiting;

  @NonNull
  public static ActivityEsiaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEsiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_esia, parent, false);
    // The parent is used only when attachToParent is true; true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEsiaBinding bind(@NonNull View view) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup exits this block with id set to the missing child, so the remaining lookups
    // are skipped.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(view, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.empty_container;
      View emptyContainer = ViewBindings.findChildViewById(view, id);
      if (emptyContainer == null) {
        break missingId;
      }

      // The flipper is the root view itself, so it needs no lookup and cannot be missing; a root
      // of another type throws ClassCastException here.
      StateFlipViewGroup stateFlipper = (StateFlipViewGroup) view;

      id = R.id.top_bar;
      TopBarDefault topBar = ViewBindings.findChildViewById(view, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.waiting;
      EmptyStateLargeView waiting = ViewBindings.findChildViewById(view, id);
      if (waiting == null) {
        break missingId;
      }

      return new ActivityEsiaBinding((StateFlipViewGroup) view, contentContainer, emptyContainer,
          stateFlipper, topBar, waiting);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the error message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityEsiaBinding(@NonNull StateFlipViewGroup rootView,
      @NonNull FrameLayout contentContainer, @NonNull View emptyContainer,
      @NonNull StateFlipViewGroup stateFlipper, @NonNull TopBarDefault topBar,
      @NonNull EmptyStateLargeView waiting) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.emptyContainer = emptyContainer;
    this.stateFlipper = stateFlipper;
    this.topBar = topBar;
    this.waiting = waiting;
  }

  @Override
  @NonNull
  public StateFlipViewGroup getRoot() {
    return rootView;
  }
}
