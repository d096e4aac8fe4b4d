/*
 * Receives the result of the measuring script and forwards it, with the keyboard height in pixels,
 * to the dialog's offset logic.
 */
package games.my.mrgs.coppa.internal.ui;

import android.webkit.ValueCallback;

import games.my.mrgs.MRGSLog;

public class KeyboardValueCallback implements ValueCallback {
    public final KeyboardLayoutListener listener;
    public final int keyboardHeight;

    public KeyboardValueCallback(KeyboardLayoutListener listener, int keyboardHeight) {
        this.listener = listener;
        this.keyboardHeight = keyboardHeight;
    }

    public void onValueReceived(String value) {
        MRGSLog.d("Coppa web view visible value: " + value);
        if (this.listener.dialog.isJsValueExist(value)) {
            // The JavaScript number is parsed as a double and truncated, so "412.7" becomes 412;
            // "null" or an empty result is skipped.
            listener.dialog.setInputKeyboardOffsetIfNeed(listener.webView, keyboardHeight, (int) Double.parseDouble(value));
        }
    }

    @Override
    public void onReceiveValue(Object o) {
        String value = (String) o;
        onValueReceived(value);
    }
}
