/*
 * Full-screen dialog that hosts a WebView for the email flow. show() packs the options and result
 * receiver into the fragment arguments, and onCreate builds a presenter from them plus the shared
 * email storage, dismissing itself if that fails. onViewCreated configures the window and WebView
 * and then asks the presenter to load content; from then on, the presenter drives the screen
 * through the Contract$View methods. A global layout listener tracks the keyboard in
 * isKeyboardShow and injects JavaScript that lifts the page above it.
 */
package games.my.mrgs.coppa.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import coppa2.CoppaWebChromeClient;

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.CoppaIml;
import games.my.mrgs.coppa.internal.CoppaStorage;
import games.my.mrgs.coppa.internal.utils.AlertUtils;
import games.my.mrgs.coppa.internal.utils.KeyboardUtils;
import games.my.mrgs.gdpr.R;
import games.my.mrgs.utils.MRGSStringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CoppaDialog extends DialogFragment implements Contract$View {

    private static final String TAG = "MRGSCoppaDialog";

    private static final String EXTRA_OPTIONS = "coppa_options";

    private static final String EXTRA_CALLBACK = "callback";

    /**
     * Stays null when createPresenter fails; the lifecycle and back-press paths check it before
     * use.
     */
    private Contract$Presenter presenter;

    private WebView webView;

    private View loaderView;

    private TextView loaderTextView;

    /**
     * Either argument may be null; the keys are still stored, so the arguments bundle is never
     * empty. commitAllowingStateLoss lets the dialog be added even after the activity has saved
     * its state.
     */
    public static void show(@NonNull Activity activity,
                            @Nullable CoppaOptions options,
                            @Nullable ResultReceiver receiver) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_OPTIONS, options);
        arguments.putParcelable(EXTRA_CALLBACK, receiver);
        CoppaDialog dialog = new CoppaDialog();
        dialog.setArguments(arguments);
        activity.getFragmentManager()
                .beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
    }

    public CoppaDialog() {
        super();
    }

    @Override
    public void closeDialog() {
        if (!isDetached()) {
            // Stops any page load before dismissing, so the WebView does not keep working for a
            // dialog that is closing.
            webView.stopLoading();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so anything holding it is not
        // tied to this dialog's lifetime.
        return getActivity().getApplicationContext();
    }

    @Override
    public int getTheme() {
        return R.style.CoppaDialogTheme;
    }

    @Override
    public void hideKeyboard() {
        if (!isDetached()) {
            KeyboardUtils.hideKeyboard(getDialog());
        }
    }

    @Override
    public void hideLoader() {
        if (!isDetached()) {
            // INVISIBLE rather than GONE, so the loader keeps its place in the layout.
            loaderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Without a presenter the dialog has nothing to show, so it closes immediately.
        if (!createPresenter(getArguments())) {
            Log.d(TAG, "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Back presses go to the fragment's onBackPressed instead of the default handler. The
        // dialog therefore closes on back only if the presenter chooses to close it.
        return new Dialog(activity, getTheme()) {
            @Override
            public void onBackPressed() {
                CoppaDialog.this.onBackPressed();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide web_view, loader_view and loader_text, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.dialog_coppa, container, false);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // The presenter is detached before the view is torn down, so it stops calling into
            // views that are going away.
            presenter.onDetach();
        }
        super.onDestroyView();
     }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, content may extend into the display cutout along the short
                // edges.
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        webView = view.findViewById(R.id.web_view);
        loaderView = view.findViewById(R.id.loader_view);
        loaderTextView = view.findViewById(R.id.loader_text);

        applyRootLayout(view);
        // The WebViewClient, JavaScript and keyboard listener must be in place before loadContent,
        // so the first page already gets them.
        applyWebViewSettings(webView);

        // enter point
        if (presenter != null) {
            presenter.loadContent();
        }
    }

    @Override
    public void showError(@NonNull String title, @NonNull String message) {
        if (isDetached()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            AlertUtils.showAlert(activity, title, message);
        }
    }

    @Override
    public void showLoader(@NonNull String message) {
        if (!isDetached()) {
            loaderTextView.setText(message);
            loaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPage(@NonNull String html) {
        if (!isDetached()) {
            // The HTML comes from a string with no base URL, so relative links in it resolve
            // against nothing.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void applyRootLayout(@NonNull View root) {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void applyWebViewSettings(WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The presenter must implement WebClient.WebClientHandler; it receives load errors and
        // every navigation the page attempts.
        webView.setWebViewClient(new WebClient(presenter));
        webView.setWebChromeClient(new CoppaWebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setSafeBrowsingEnabled(false);

        // Relies on getDialog() having a window, which holds because onCreateDialog runs before
        // onViewCreated.
        setKeyboardHeightOffset(webView);
    }

    private boolean createPresenter(@Nullable Bundle arguments) {
        // Any failure here only logs and returns false, and onCreate then dismisses the dialog.
        if (arguments == null || arguments.isEmpty()) {
            Log.d(TAG, "Arguments cannot be null or empty");
            return false;
        }
        CoppaOptions options;
        ResultReceiver callback;
        try {
            options = arguments.getParcelable(EXTRA_OPTIONS);
            callback = arguments.getParcelable(EXTRA_CALLBACK);
        } catch (Throwable error) {
            Log.d(TAG, "Extract arguments, failed: " + error);
            return false;
        }
        // Assumes the shared MRGSCOPPA instance is a CoppaIml; a null email storage also aborts
        // the dialog.
        CoppaStorage storage = ((CoppaIml) MRGSCOPPA.getInstance()).getEmailStorage();
        if (storage == null) {
            Log.d(TAG, "Get storage, failed: cause storage is null");
            return false;
        }
        presenter = new CoppaPresenter(this, options, storage, callback);
        return true;
    }

//region Keyboard
    boolean  isKeyboardShow;

    @SuppressLint("ClickableViewAccessibility")
    private void setKeyboardHeightOffset(final WebView webView) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        final View decorView = window.getDecorView();
        KeyboardLayoutListener layoutListener = new KeyboardLayoutListener(this, decorView, webView);
        ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    final void setInputKeyboardOffsetIfNeed(WebView webView, int heightDiff, int value) {
        // Converts the keyboard height from pixels to dp; for example, 840 px at density 2.625
        // gives 320 dp.
        int dps = (int) ((double) heightDiff / getResources().getDisplayMetrics().density);

        // value is the gap below the first text input, as reported by the page. With dps 320 and
        // value 200, the root element is raised by 120 plus the input's height; nothing runs if
        // the gap is already large enough or the page is still loading.
        if (value < dps && webView.getProgress() == 100) {
            String jsScript =
                    "javascript:(function(){ " +
                            "function offsetInput(input){ " +
                            "  var offsetHeight = parseInt("+(dps - value)+" + input.clientHeight); " +
                            "  document.firstElementChild.style.position = 'relative'; " +
                            "  document.firstElementChild.style.bottom = offsetHeight + 'px';" +
                            "};"+
                            "var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){" +
                            "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                            "       elements[i].addEventListener('focus', function(){ offsetInput(this); });" +
                            "       if(document.activeElement === elements[i]){ offsetInput(elements[i]); }" +
                            "   }" +
                            "};" +
                            "})()";
            webView.evaluateJavascript(jsScript, null);
        }
    }

    /** @return false - JavaScript field 'undefined' */
    final boolean isJsValueExist(String value) {
        // evaluateJavascript reports undefined or null as "null" and an empty string as "\"\"", so
        // these count as no value.
        return MRGSStringUtils.isNotEmpty(value) && !value.equals("null") && !value.equals("\"\"");
    }

    private void onBackPressed() {
        // Ignored while detached or without a presenter, so back does nothing in those states.
        if (!isDetached() && presenter != null) {
            presenter.onBackPressed();
        }
    }

//endregion
}
