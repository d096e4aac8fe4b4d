/*
 * Creates an on-screen text editor from the native side's font, size, color, length limit and
 * keyboard kind, and sends the entered text back through AMTRoot.onTextEntered on the GL thread.
 * The static active reference tracks one field at a time, and constructing a new field replaces
 * it. Done, Next, Enter on a single-line field, Back and dismissActive all lead to finishEditing.
 * finishEditing posts the text, hides the keyboard and removes the view from its parent.
 */
package app.main;

import android.content.Context;
import android.graphics.Color;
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

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

public class InputTextField extends AppCompatEditText {
    /**
     * Set by the constructor and cleared by finishEditing; a new field overwrites it without
     * finishing the previous one.
     */
    public static InputTextField active;
	/**
	 * Identifies the caller's callback; zero means finishEditing posts nothing.
	 */
	public long callbackId;

	public InputTextField(Context context, Typeface font, int fontSize, int maxLength, String text,int color, long callbackId,int keyboardType, boolean textCenterAllignment,boolean disableSuggestions,boolean multiLine) {
		super(context);
		InputTextField.active=this;

		this.setText(text);
		this.callbackId = callbackId;

        DisplayMetrics metrics = new DisplayMetrics();
		AMTActivity.getActiveInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts a pixel size to density-independent units: with density 2.0 a fontSize of 32
		// yields 16, which setTextSize treats as scaled pixels; a non-positive density falls back
		// to a factor of 1.
		float scale = (metrics.density > 0.0f) ? (1.0f / metrics.density) : 1.0f;

		this.setTextColor(color);
		this.setTextSize(scale * fontSize);

		// Multi-line mode ignores keyboardType, only adds the multi-line flag to the current input
		// type, and anchors text to the top.
		if(multiLine) {
			setInputType(getInputType()|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			setGravity(Gravity.TOP);
		}
		else {
			// Codes 0 to 4 pick the keyboard, and any other code keeps the default input type. The
			// password type is the only one set without the no-suggestions flag.
			if(keyboardType == 0)//normal
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			else if(keyboardType == 1)//number
				this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			else if(keyboardType == 2)//email
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			else if(keyboardType == 3) {//password
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else if(keyboardType == 4){//url
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			}
		}

		if(textCenterAllignment)
			this.setGravity(Gravity.CENTER_HORIZONTAL);

		// Applied after the keyboard choice, so it adds to the chosen input type instead of being
		// replaced by it.
		if(disableSuggestions)
			this.setInputType(this.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);


		// Zero or a negative value leaves the length unlimited.
		if(maxLength>0) {
			int maxLengthFilter = maxLength;
			setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthFilter)});
		}

        if (font!=null)
            setTypeface(font);

		this.setFocusable(true);

        this.setBackgroundColor(Color.TRANSPARENT);

		this.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Next always finish with the callback flag set. The Enter key does so
				// only for single-line fields, so multi-line fields keep Enter for new lines.
				// Returning true consumes the action.
				if ((actionId == EditorInfo.IME_ACTION_DONE)||(actionId == EditorInfo.IME_ACTION_NEXT)
						|| (event != null&&!multiLine
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					finishEditing(true);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Ends the active field without reporting its text, because callbackId is zeroed before
	 * finishEditing; returns whether a field was open.
	 */
	public static boolean dismissActive() {
		if(InputTextField.active!=null) {
			InputTextField.active.callbackId=0;
			InputTextField.active.finishEditing(false);
            return true;
		}
        return false;
	}

    /**
     * The text is read and posted before the view is detached, and the keyboard is hidden through
     * whichever view holds focus. Failures while hiding or detaching are only logged, so active is
     * still cleared. callCallback is passed on to onTextEntered and does not decide whether the
     * post happens.
     */
    public void finishEditing(boolean callCallback){
		final String text=getText().toString();
		final AMTActivity glActivity=AMTActivity.getActiveInstance();
		if(callbackId!=0&&glActivity!=null) {
			glActivity.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					AMTRoot.onTextEntered(text, callbackId, callCallback);
				}
			});
		}
        try {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if(activity!=null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if(activity.getWindow()!=null) {
                        View view = activity.getWindow().getCurrentFocus();
                        if (view != null)
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }catch (Exception e){
            AMTActivity.logInfo("MyTextField","Exception was occured while hide keyboard: "+e.getLocalizedMessage());
        }
		try {
			setFocusable(false);
			// Removing the listener stops any later editor action on this view from calling
			// finishEditing again.
			setOnEditorActionListener(null);
			setVisibility(View.INVISIBLE);
			((ViewGroup) getParent()).removeView(this);
		}catch (Exception e){
			AMTActivity.logInfo("MyTextField","Exception was occured while finish editing: "+e.getLocalizedMessage());
		}
		active=null;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Back on key release ends editing with the callback flag off; returning false lets the
        // key go on to the keyboard and activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			finishEditing(false);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
