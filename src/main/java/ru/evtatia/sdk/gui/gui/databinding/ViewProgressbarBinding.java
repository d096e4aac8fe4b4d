/*
 * Binds a layout made of a single ProgressBar. Inflate builds it, and bind casts the root with no
 * child lookups. The progress field and getRoot both return that one ProgressBar.
 */
package ru.evtatia.sdk.gui.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.evtatia.sdk.gui.gui.R;

public final class ViewProgressbarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  /**
   * This refers to the root view itself, not a child, so changes made through it and through
   * getRoot affect the same object.
   */
  @NonNull
  public final ProgressBar progress;

  private ViewProgressbarBinding(@NonNull ProgressBar rootView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @NonNull
  public static ViewProgressbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_progressbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressbarBinding bind(@NonNull View rootView) {
    // Without this check, a cast of null would succeed and store null in both fields, so null
    // fails here instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ProgressBar throws ClassCastException at this cast.
    ProgressBar progress = (ProgressBar) rootView;
    return new ViewProgressbarBinding((ProgressBar) rootView, progress);
  }
}
