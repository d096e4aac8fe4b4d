/*
 * Watches layout changes in the dialog's window to detect the soft keyboard appearing and
 * disappearing. On each transition it flips the dialog's isKeyboardShow flag. When the page has
 * fully loaded, it runs JavaScript in the WebView: on show, it measures the gap below the first
 * text or email input and passes the keyboard height to KeyboardValueCallback; on hide, it resets
 * the page offset.
 */
package games.my.mrgs.coppa.internal.ui;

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

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        int height = this.decorView.getHeight();
        this.decorView.getWindowVisibleDisplayFrame(rect);
        // Pixels of the decor view hidden below the visible frame; for example, height 2000 with
        // top 0 and bottom 1160 gives 840, which counts as the keyboard being shown.
        int diff = height - (rect.bottom + rect.top);
        if (diff > 0) {
            // Acts only on the hidden-to-shown transition. If the page is still loading, the flag
            // flips anyway and this transition is skipped.
            if (!this.dialog.isKeyboardShow) {
                this.dialog.isKeyboardShow = true;

                if (this.webView.getProgress() == 100) {
                    // Returns on the first text or email input in document order, giving
                    // window.outerHeight minus that input's bottom edge; undefined when there is
                    // none.
                    String jsScripts =
                            "javascript:(function(){"+

                                    "var elements = document.querySelectorAll('input');" +
                                    "for(var i = 0; i < elements.length; i++){" +
                                    "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                                    "       return (window.outerHeight - elements[i].getBoundingClientRect().bottom);" +
                                    "   }" +
                                    "};" +
                                    "})()";
                    this.webView.evaluateJavascript(jsScripts, new KeyboardValueCallback(this, diff));
                }
            }
        } else if (this.dialog.isKeyboardShow) {
            // Runs once on the shown-to-hidden transition; the script resets the offset only if
            // the page has a text or email input.
            this.dialog.isKeyboardShow = false;

            if (this.webView.getProgress() == 100) {
                String jsScripts =
                        "javascript:(function(){"+
                                "var elements = document.querySelectorAll('input');" +
                                "for(var i = 0; i < elements.length; i++){" +
                                "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                                "      document.firstElementChild.style.bottom = 0 + 'px';" +
                                "   }" +
                                "};" +
                                "})()";
                this.webView.loadUrl(jsScripts, null);
            }
        }
    }
}
