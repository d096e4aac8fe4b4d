/*
 * Provides the on-screen edit box that collects a line of text for native code and removes itself
 * when editing ends. The constructor sets the font size, input type, length limit and typeface,
 * and records the field in the static msCurrentTextField. Done, Next, Enter or a released Back key
 * all lead to finishEditing. finishEditing posts the text to the native listener on the GL thread,
 * hides the soft keyboard, detaches the view from its parent and clears the static field.
 * removeForced ends the current field without notifying native code.
 */
package com.evriren;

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

class  MyTextField extends AppCompatEditText
{
    @Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{
		// Back is caught on key up before the IME sees it, and the listener is told that editing
		// ended without confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
            finishEditing(false);
			return false;
		}
		
	    // Handle all other keys in the default way
	    return super.dispatchKeyEvent(event);
	}
    
    /**
     * getActiveInstance is dereferenced directly, so an activity must be active when a field is
     * constructed.
     */
    public MyTextField(Context context, Typeface tf, int fontSize, int maxLen, String textToShown, int colorText, long nativeListener, int alignText, boolean centerText, boolean isMultiline, boolean capsOnly)
    {super(context);
     msCurrentTextField = this;
     
     setText(textToShown);
     mNativeListener = nativeListener;
    
     DisplayMetrics metrics = new DisplayMetrics();
     AMTActivity.getActiveInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
     float scale = 1.0f;
     // The scale is 160 divided by the density bucket, so fontSize behaves roughly as pixels: 40
     // at 320 dpi gives 20 sp, which renders at about 40 px. Densities outside the listed buckets
     // use 1.
     switch(metrics.densityDpi)
     {
     case DisplayMetrics.DENSITY_LOW: //120
        scale = 1.3333334f;
        break;
     case DisplayMetrics.DENSITY_MEDIUM: //160
        scale = 1.0f;
        break;
     case DisplayMetrics.DENSITY_HIGH: //240
        scale = 0.666666667f;
        break;
     case DisplayMetrics.DENSITY_XHIGH: //320
        scale = 0.5f;
        break;
     case DisplayMetrics.DENSITY_XXHIGH: //480
        scale = 0.333333333f;
        break;
     case DisplayMetrics.DENSITY_XXXHIGH: //640
        scale = 0.25f;
        break;
     default:
        scale = 1.0f;
     }
    
     setTextColor(colorText);
     setTextSize(fontSize * scale);
    
     // alignText picks the keyboard kind: 0 text, 1 number, 2 email, 3 password, 4 URI; any other
     // value keeps the default input type.
     if (alignText == 0)
     {
        //TEXT
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     }
     else if (alignText == 1)
     {
        //NUMBER
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     }
     
    
     else if (alignText == 2)
     {
        //EMAIL
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     }
     else if (alignText == 3)
     {
        //PASSWORD
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
     }
     else if (alignText == 4)
     {  
        //URL
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     }
    
    
     if (centerText)
     {
        setGravity(Gravity.CENTER_HORIZONTAL);
     }
    

     if(capsOnly) 
     {	 		
 		 // Applied after the type is chosen, so the caps flag is ORed onto that type instead of
 		 // being replaced by it.
 		 setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
 	}
     
     if(maxLen > 0) 
     {
        InputFilter[] FilterArray = new InputFilter[1]; 
        FilterArray[0] = new InputFilter.LengthFilter(maxLen);
        // Replaces any existing filters with a single length limit; zero or a negative value
        // leaves the length unlimited.
        setFilters(FilterArray);
     }
    
     if (tf != null)
    	 setTypeface(tf);
    
     setFocusable(true);
     setBackgroundColor(0x00000000);
     
     setOnEditorActionListener(new TextView.OnEditorActionListener()
     { 
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        {
            if (actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_NEXT 		
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
            {
                // Returning true consumes the action, so the IME neither moves focus nor inserts a
                // newline.
                finishEditing(true);
                return true;
            }
            return false;
        }
     });
    }
    
    public void finishEditing(boolean callListener)
    {
    	final boolean finalCallListener = callListener;
        // Captured now because the view is removed below, before the GL thread runs the callback.
        final String text = getText().toString();
            
        if(mNativeListener != 0 ) 
        {
            AMTActivity.getActiveInstance().runOnGlThread(new Runnable() {
            public void run()
            {
               AMTRoot.onTextEntered(text, mNativeListener, finalCallListener);
            }
         });
        }
        
        try
        {
           AMTActivity activity = AMTActivity.getActiveInstance();
           if(activity != null)
           {
              InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
              if(imm != null && activity.getWindow() != null)
              {
                 View rootView = activity.getWindow().getCurrentFocus();
                 if(rootView != null)
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              }
           }
        }
        catch (Exception e)
        {
           AMTActivity.logInfo("MyTextField", "Exception was occured while hide keyboard: " + e.getLocalizedMessage());
        }
        
        try
        {        
           // Teardown failures, such as a view without a parent, are logged, and execution still
           // reaches the reset of msCurrentTextField below.
           setFocusable(false);
           setOnEditorActionListener(null);
           setVisibility(View.INVISIBLE);
           ((ViewGroup)(this.getParent())).removeView(this);
        }
        catch (Exception e)
        {
           AMTActivity.logInfo("MyTextField", "Exception was occured while finish editing: " + e.getLocalizedMessage());
        }
       
   		MyTextField.msCurrentTextField = null;
    }
    
    public static boolean removeForced()
    {
    	if (MyTextField.msCurrentTextField != null)
    	{
    		// Zeroing the listener first stops finishEditing from posting the text to native code.
    		MyTextField.msCurrentTextField.mNativeListener = 0;
    		MyTextField.msCurrentTextField.finishEditing(false);
    		return true;
    	}
    	return false;
    }
    
    long mNativeListener;
    
    /**
     * The most recently constructed field; removeForced uses it and finishEditing clears it.
     */
    static MyTextField msCurrentTextField;    

}
