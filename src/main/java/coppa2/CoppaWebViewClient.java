/*
 * Passes web view navigation and load errors to a listener. Instead of letting the web view load a
 * clicked URL, it posts the URL to a handler, by default on the main looper, and reports it
 * through onUrlChanged 128 ms later. Load errors are wrapped in an IOException whose message
 * carries the description and error code.
 */
package coppa2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class CoppaWebViewClient extends WebViewClient {
    public interface CoppaWebViewListener {
        void onUrlChanged(String url);
        void onError(IOException error);
    }

    public final Handler handler;
    public final CoppaWebViewListener listener;

    public CoppaWebViewClient(CoppaWebViewListener listener) {
        this(listener, new Handler(Looper.getMainLooper()));
    }

    /**
     * Lets a caller supply its own handler, which decides the thread that runs dispatchUrl.
     */
    public CoppaWebViewClient(CoppaWebViewListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        // For example, description "Failed" with code -2 gives the message "Failed (-2)".
        IOException error = new IOException(description + " (" + errorCode + ")");
        listener.onError(error);
    }

    public final void dispatchUrl(String url) {
        listener.onUrlChanged(url);
    }

    // Navigation is handed to the listener instead of being loaded by the web view
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        // Returning true stops the web view from loading the URL itself; the listener hears about
        // it only after the 128 ms delay.
        handler.postDelayed(() -> dispatchUrl(url), 128);
        return true;
    }
}
