/*
 * Provides the on-screen text field the native side opens for typing, and reports its text back
 * when editing ends. The constructor sets appearance, keyboard type, length limit and editor
 * actions, and records itself in the static active field. Done, Next, Enter on a single-line
 * field, Back, or dismissActive all lead into finishEditing. finishEditing sends the text to
 * AMTRoot on the GL thread, hides the keyboard, removes the view from its parent and clears
 * active.
 */
package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

public class TextInputField extends AppCompatEditText
{

    public static TextInputField active;
    public long nativeId;

    public TextInputField(final Context context, final Typeface typeface, final int textSize, final int maxLength, final String text,
                          final int textColor, final long id, final int inputType,
                          final boolean centerHorizontal, final boolean disable_input_suggestion,
                          final boolean multiline)
    {
        super(context);
        // Only the newest field is tracked; creating another replaces the reference without
        // closing the previous one.
        active = this;
        setText(text);
        nativeId = id;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Requires an active AMTActivity to read the display metrics.
        AMTActivity.getActiveInstance().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scale = 1.0f;
        if (displayMetrics.density > 0)
            scale = 1.0f / displayMetrics.density;
        setTextColor(textColor);
        // Dividing by density turns the pixel size into the scaled units setTextSize expects: 48
        // at density 3.0 becomes 16.
        setTextSize(textSize * scale);

        // A multiline field ignores inputType, keeps the default input type plus the multi-line
        // flag, and puts text at the top.
        if (multiline)
        {
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            setGravity(Gravity.TOP);
        }
        else
        {
            // Codes 0 to 4 select plain text, number, email, password and URI; any other code
            // leaves the default input type. Only password omits the no-suggestions flag here.
            if (inputType == 0)
                setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            else if (inputType == 1)
                setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);
            else if (inputType == 2)
                setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            else if (inputType == 3)
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            else if (inputType == 4)
                setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        }

        // Applied after the multiline branch, so it replaces the top gravity set there.
        if (centerHorizontal)
            setGravity(Gravity.CENTER_HORIZONTAL);

        if (disable_input_suggestion)
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (maxLength > 0)
        {
            setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        if (typeface != null)
            setTypeface(typeface);

        setFocusable(true);

        setBackgroundColor(0x00000000);
        setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Enter is only handled when a key event comes with the action, and never on a
                // multiline field, where it is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        !multiline && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    finishEditing(true);
                    return true;
                }
                return false;
            }
        });
    }

    public static boolean dismissActive()
    {
        if (active != null)
        {
            // Zeroing nativeId first stops finishEditing from sending the text to native code. The
            // return value tells whether a field was open.
            active.nativeId = 0;
            active.finishEditing(false);
            return true;
        }
        return false;
    }

    public void finishEditing(final boolean submit)
    {
        // The text is read now, so the GL-thread Runnable sends the value as it was when editing
        // ended.
        final String text = getText().toString();

        final AMTActivity glActivity = AMTActivity.getActiveInstance();
        if (nativeId != 0 && glActivity != null)
        {
            final AMTActivity activity = glActivity;
            activity.runOnGlThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // submit is true for Done, Next or Enter and false for Back or dismissal.
                    AMTRoot.onTextEntered(text, nativeId, submit);
                }
            });
        }

        try
        {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if (activity != null)
            {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null && activity.getWindow() != null)
                {
                    // The keyboard is hidden through whichever view holds focus in the window, not
                    // necessarily this field.
                    View view = activity.getWindow().getCurrentFocus();
                    if (view != null)
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        catch (Exception e)
        {
            AMTActivity.logInfo("MyTextField", "Exception was occured while hide keyboard: " + e.getLocalizedMessage());
        }

        try
        {
            setFocusable(false);
            setOnEditorActionListener(null);
            setVisibility(INVISIBLE);
            ((ViewGroup) getParent()).removeView(this);
        }
        catch (Exception e)
        {
            AMTActivity.logInfo("MyTextField", "Exception was occured while finish editing: " + e.getLocalizedMessage());
        }
        // Cleared even when removal failed, so dismissActive then returns false.
        active = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            finishEditing(false);
            // Returning false lets the Back key continue to its normal handling after editing
            // ends.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
