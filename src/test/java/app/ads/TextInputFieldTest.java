package app.ads;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import heroes.of.war.RunningGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit field the engine puts over the game view: its text goes back to the engine when the
 * player is done; then how editing ends otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class TextInputFieldTest {
    private RunningGame game;
    private TextInputField field;

    @Before
    public void setUp() throws Exception {
        game = new RunningGame();
        // as the engine does: a field of at most 5 characters over the game view, focused
        field = new TextInputField(game.activity, null, 48, 5, "Hero", Color.WHITE, 77, 0, false, false, false);
        RelativeLayout layout = game.activity.getMainLayout();
        layout.addView(field, new RelativeLayout.LayoutParams(200, 50));
        game.step();
        assertTrue(field.requestFocus());
    }

    @After
    public void tearDown() {
        game.close();
        TextInputField.active = null;
    }

    @Test
    public void enteredTextGoesToTheEngineWhenThePlayerIsDone() throws Exception {
        field.setText("Conqueror");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("text entered (77): Conqu [done]", game.awaitEngineLog("text entered"));
        assertFalse(game.activity.getMainLayout().indexOfChild(field) >= 0);
        assertNull(TextInputField.active);
    }

    @Test
    public void tapOutsideTheFieldEndsEditingWithoutSubmitting() throws Exception {
        // Robolectric's activity keeps its own current focus: the window's is the field
        assertEquals(field, game.activity.getWindow().getCurrentFocus());
        shadowOf(game.activity).setCurrentFocus(field);
        game.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 400, 0));

        assertEquals("text entered (77): Hero", game.awaitEngineLog("text entered"));
        assertNull(TextInputField.active);
    }

    @Test
    public void dismissedFieldReportsNothing() throws Exception {
        assertTrue(TextInputField.dismissActive());
        for (int i = 0; i < 5; i++) game.step();

        assertFalse(game.engineLog().stream().anyMatch(line -> line.startsWith("text entered")));
        assertFalse(game.activity.getMainLayout().indexOfChild(field) >= 0);
        assertFalse(TextInputField.dismissActive());
    }
}
