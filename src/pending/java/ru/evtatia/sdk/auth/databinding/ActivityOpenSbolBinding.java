/*
 * View binding for the activity_open_sbol layout, whose root view is a StateFlipViewGroup that
 * also serves as the stateFlipper field. bind() looks up four required children by ID and throws
 * if any is absent. The inflate overloads inflate the layout without attaching it, attach it to
 * the parent only when asked, and then hand the result to bind().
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

public final class ActivityOpenSbolBinding implements ViewBinding {

    @NonNull
    public final StateFlipViewGroup root;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final View emptyContainer;

    @NonNull
    public final StateFlipViewGroup stateFlipper;

    @NonNull
    public final TopBarDefault topBar;

    @NonNull
    public final EmptyStateLargeView waiting;

    public ActivityOpenSbolBinding(
        @NonNull StateFlipViewGroup root,
        @NonNull FrameLayout contentContainer,
        @NonNull View emptyContainer,
        @NonNull StateFlipViewGroup stateFlipper,
        @NonNull TopBarDefault topBar,
        @NonNull EmptyStateLargeView waiting
    ) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.emptyContainer = emptyContainer;
        this.stateFlipper = stateFlipper;
        this.topBar = topBar;
        this.waiting = waiting;
    }

    @Override
    @NonNull
    public StateFlipViewGroup getRoot() {
        return root;
    }

    @NonNull
    public static ActivityOpenSbolBinding bind(@NonNull View rootView) {
        // Holds the last ID tried, so on failure the message names the first view that could not
        // be found.
        int id;

        id = R.id.content_container;
        FrameLayout contentContainer =
            ViewBindings.findChildViewById(rootView, id);

        // The nested checks stop at the first null. For example, if content_container is found but
        // empty_container is not, id is R.id.empty_container when the code falls through to the
        // throw.
        if (contentContainer != null) {
            id = R.id.empty_container;
            View emptyContainer = ViewBindings.findChildViewById(rootView, id);

            if (emptyContainer != null) {
                // The root itself is the flipper. A root of any other type fails here with
                // ClassCastException instead of the missing-view error.
                StateFlipViewGroup stateFlipper = (StateFlipViewGroup) rootView;
                id = R.id.top_bar;
                TopBarDefault topBar = ViewBindings.findChildViewById(rootView, id);

                if (topBar != null) {
                    id = R.id.waiting;
                    EmptyStateLargeView waiting =
                        ViewBindings.findChildViewById(rootView, id);

                    if (waiting != null) {
                        return new ActivityOpenSbolBinding((StateFlipViewGroup) rootView,
                            contentContainer, emptyContainer,
                            stateFlipper, topBar, waiting);
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so the NullPointerException message reads as
        // a readable ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityOpenSbolBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the caller must add getRoot() to a view
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOpenSbolBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Always inflates with attachToParent false, so that the returned view is the layout root,
        // which bind() needs, and not the parent.
        View root = inflater.inflate(R.layout.activity_open_sbol, parent, false);

        // When attachToParent is true the parent must be non-null, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
