/*
 * Robolectric tests of the generated view binding classes in this package. Each test inflates
 * layouts through their bindings, sets texts on the bound views and reads them back with
 * Screen.texts in view order. They also check that some roots are the same object as a named view,
 * and that bind() on another layout fails. JUnit makes a new instance for each test, so each test
 * gets its own activity and inflater.
 */
package ru.evtatia.sdk.gui.gui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import heroes.of.war.Screen;
import ru.evtatia.sdk.gui.gui.R;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);

    @Test
    public void emptyStateShowsItsTitleTextAndAction() {
        FrameLayout parent = new FrameLayout(activity);
        // The parent becomes the content view, so Screen.texts(activity) reaches the views that
        // are attached to it below.
        activity.setContentView(parent);
        // attachToParent true appends each layout to the parent. The titled state comes first, so
        // its texts come first in the expected list.
        ViewEmptyStateVerticalTitleBinding titled = ViewEmptyStateVerticalTitleBinding.inflate(inflater, parent, true);
        titled.emptyTitle.setText("Nothing here");
        titled.emptyText.setText("Add a card to pay faster");
        ViewEmptyStateVerticalActionBinding action = ViewEmptyStateVerticalActionBinding.inflate(inflater, parent, true);
        action.emptyText.setText("No connection");
        action.emptyAction.setText("Retry");

        // The layout's root is itself the container view, so both fields hold one object.
        assertSame(titled.getRoot(), titled.emptyStateContainer);
        assertEquals(Arrays.asList("Nothing here", "Add a card to pay faster", "No connection", "Retry"),
                Screen.texts(activity));
    }

    @Test
    public void horizontalEmptyStateAndProgressInflate() {
        // Inflated without a parent, so its texts are read from its own root, not from the
        // activity.
        ViewEmptyStateHorizontalBinding horizontal = ViewEmptyStateHorizontalBinding.inflate(inflater);
        horizontal.emptyText.setText("Empty");
        ViewProgressbarBinding progress = ViewProgressbarBinding.inflate(inflater);

        assertEquals(Arrays.asList("Empty"), Screen.texts(horizontal.getRoot()));
        // The progress bar is the layout's root, and it is indeterminate as inflated.
        assertSame(progress.getRoot(), progress.progress);
        assertTrue(progress.progress.isIndeterminate());
    }

    @Test
    public void popupAndPagerFindAllTheirViews() {
        ViewPopupBinding popup = ViewPopupBinding.inflate(inflater);
        popup.title.setText("Title");
        popup.textContent.setText("Body");
        popup.action.setText("OK");
        ViewImageViewPagerBinding pager = ViewImageViewPagerBinding.inflate(inflater);

        assertEquals(Arrays.asList("Title", "Body", "OK"), Screen.texts(popup.getRoot()));
        assertSame(popup.getRoot(), popup.container);
        // The page indicator is visible as inflated.
        assertEquals(View.VISIBLE, pager.pageIndicator.getVisibility());
    }

    @Test(expected = NullPointerException.class)
    public void bindingAnotherLayoutNamesTheMissingView() {
        // bind() looks up the vertical binding's views in the horizontal layout, and a view it
        // cannot find ends in a NullPointerException.
        ViewEmptyStateVerticalBinding.bind(inflater.inflate(R.layout.view_empty_state_horizontal, null));
    }
}
