/*
 * Receives the page's measured distance between the first text or email input and the window
 * bottom, and if the value is valid passes it with the keyboard height to
 * CoppaDialog.applyInputOffset.
 */
package coppa2;

import android.webkit.ValueCallback;

import games.my.mrgs.MRGSLog;

public class InputOffsetCallback implements ValueCallback {
    public final KeyboardLayoutListener listener;
    public final int offset;

    public InputOffsetCallback(KeyboardLayoutListener listener, int offset) {
        this.listener = listener;
        this.offset = offset;
    }

    @Override
    public void onReceiveValue(Object value) {
        onOffsetReceived((String) value);
    }

    public void onOffsetReceived(String value) {
        MRGSLog.d("Coppa web view visible value: " + value);
        if (listener.dialog.isValidString(value)) {
            // A JSON number such as "312.5" becomes 312 by truncation.
            int webViewVisible = (int)Double.parseDouble(value);
            listener.dialog.applyInputOffset(listener.webView, offset, webViewVisible);
        }
    }
}
