/*
 * WebViewClient that passes load errors and attempted navigations to a handler, keeping the
 * WebView on its current page. Navigations reach the handler on the main looper.
 */
package games.my.mrgs.coppa.internal.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.IOException;

public class WebClient extends WebViewClient {
	public final WebClientHandler handler;
	public final Handler mainHandler;

	public WebClient(WebClientHandler handler, Handler mainHandler) {
		this.handler = handler;
		this.mainHandler = mainHandler;
	}

	public WebClient(WebClientHandler handler) {
		this(handler, new Handler(Looper.getMainLooper()));
	}

	public final void handleOverrideUrl(String url) {
		handler.onShouldOverrideUrlLoading(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Joins the description and code into the message, so "timeout" with code -8 becomes
		// "timeout (-8)".
		IOException error = new IOException(description + " (" + errorCode + ")");
		handler.onReceivedError(error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		// Returning true stops the WebView from loading the URL itself. The handler is told about
		// it 128 ms later on the main thread, outside this callback.
		mainHandler.postDelayed(() -> {
			handleOverrideUrl(url);
		}, 128);
		return true;
	}

	public interface WebClientHandler {
		void onReceivedError(@NonNull IOException error);

		void onShouldOverrideUrlLoading(String url);
	}
}
