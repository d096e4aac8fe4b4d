/*
 * Detects the soft keyboard on each layout pass by comparing the decor view height with its
 * visible display frame. When the keyboard appears, it asks the page how far the first text or
 * email input sits from the window bottom and hands the answer to InputOffsetCallback; when it
 * disappears, it resets the root element's bottom offset. dialog.keyboardVisible makes it act only
 * when the state changes, and scripts run only on a fully loaded page.
 */
package coppa2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CoppaDialog dialog;
    public final View decorView;
    public final WebView webView;

    public KeyboardLayoutListener(CoppaDialog dialog, View decorView, WebView webView) {
        this.dialog = dialog;
        this.decorView = decorView;
        this.webView = webView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        int decorViewHeight = decorView.getHeight();
        decorView.getWindowVisibleDisplayFrame(r);

        // Example: decor height 2000 with frame top 80 and bottom 1160 gives 1240 visible and a
        // difference of 760, so the keyboard counts as shown; with bottom 1920 the sum is 2000 and
        // the difference 0.
        int visibleHeight = r.bottom + r.top;
        int dialogHeightDiff = decorViewHeight - visibleHeight;

        // A positive difference means the soft keyboard covers part of the dialog
        if (dialogHeightDiff > 0) {
            if (!dialog.keyboardVisible) {
                dialog.keyboardVisible = true;
                if(webView.getProgress() == 100) {
                    // With no text or email input the script returns nothing, which arrives as
                    // "null" and is rejected by isValidString.
                    webView.evaluateJavascript("javascript:(function(){" +
                            "var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){" +
                            "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                            "       return (window.outerHeight - elements[i].getBoundingClientRect().bottom);" +
                            "   }" +
                            "};})()", new InputOffsetCallback(this, dialogHeightDiff));
                }
            }
        } else {
            if (dialog.keyboardVisible) {
                dialog.keyboardVisible = false;
                if(webView.getProgress() == 100) {
                    // Resets only the root element's bottom offset; the relative positioning set
                    // by applyInputOffset stays.
                    webView.loadUrl("javascript:(function(){" +
                            "var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){" +
                            "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                            "      document.firstElementChild.style.bottom = 0 + 'px';" +
                            "   }" +
                            "};})()", null);
                }
            }
        }
    }
}
