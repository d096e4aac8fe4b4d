/*
 * Dialog fragment that hosts the COPPA web pages and implements CoppaView. show packs the options
 * and result receiver into the arguments; onCreate unpacks them and builds a CoppaPresenterImpl
 * from the COPPA storage, dismissing itself if that fails. onViewCreated finds the views, sets up
 * the web view with the presenter as its URL listener and a keyboard layout listener, and then
 * lets the presenter load the first page. Most view methods return early once the fragment is
 * detached, and onDestroyView detaches the presenter so its late callbacks skip the view.
 * keyboardVisible is shared with KeyboardLayoutListener.
 */
package coppa2;

import games.my.mrgs.utils.MRGSStringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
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

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import coppa.COPPAImpl;
import coppa.CoppaStorage;
import resources.Ids;
import resources.Layouts;
import resources.Styles;
import ui.AlertHelper;
import ui.KeyboardHelper;

public class CoppaDialog extends DialogFragment implements CoppaView {
    /**
     * Argument keys shared by show and extractArguments; the two must match or extraction yields
     * null values.
     */
    private static final String KEY_COPPA_OPTIONS = "coppa_options";
    private static final String KEY_CALLBACK = "callback";

    /**
     * Stays null if extractArguments fails, which is why every use is guarded.
     */
    public CoppaPresenter presenter;

    public WebView webView;

    public View overlayView;
    public TextView messageView;
    /**
     * Set and cleared by KeyboardLayoutListener so that it reacts only when the keyboard appears
     * or disappears, not on every layout pass.
     */
    public boolean keyboardVisible;

    public static void show(Activity activity, CoppaOptions options, ResultReceiver callback) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_COPPA_OPTIONS,options);
        arguments.putParcelable(KEY_CALLBACK,callback );

        CoppaDialog dialog = new CoppaDialog();
        dialog.setArguments(arguments);

        FragmentManager fragmentManager = activity.getFragmentManager();
        String tag = "MRGSCoppaDialog";
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        fragmentManager.beginTransaction()
                .add(dialog, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public int getTheme() {
        // The same style also themes the Dialog built in onCreateDialog.
        return Styles.coppaDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.coppaDialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Add status bar overlay for web view
        Window window = getDialog().getWindow();
        if (window != null) {
            // The flag is passed as both value and mask, so only the translucent status bit
            // changes.
            int statusBar = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setFlags(statusBar, statusBar);
        }

        // Extract references to view
        webView = view.findViewById(Ids.webView);
        overlayView = view.findViewById(Ids.overlay);
        messageView = view.findViewById(Ids.message);
        bindViews(view);
        // The web view client receives the presenter current at this moment, so this relies on
        // onCreate having created it.
        setupWebView(webView);

        // Initiate loading content
        if (presenter != null) {
            // Runs last because the first page load ends in loadHtml on the already configured web
            // view.
            presenter.onViewReady();
        }
    }

    public final void bindViews(View root) {
    }

    @Override
    public void loadHtml(String data) {
        if (isDetached()) {
            return;
        }
        // The HTML is loaded as data with no base URL, so relative links have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, data,
                "text/html", "utf-8", null);
    }

    @Override
    public void showMessage(String text) {
        if (isDetached()) {
            return;
        }
        messageView.setText(text);
        // The overlay covers the page with the message until hideOverlay is called.
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlay() {
        if (isDetached()) {
            return;
        }
        // INVISIBLE keeps the overlay's layout space while hiding it.
        overlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void closeDialog() {
        if (isDetached()) {
            return;
        }
        // Loading is stopped before dismissal so a pending page load does not continue for a
        // closing dialog.
        webView.stopLoading();
        dismissAllowingStateLoss();
    }

    @Override
    public void hideKeyboard() {
        if (isDetached()) {
            return;
        }
        KeyboardHelper.hide(getDialog());
    }

    @Override
    public void showAlert(String title, String text) {
        if (isDetached()) {
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            AlertHelper.show(activity, title, text);
        }
    }

    @Override
    public Context getContext() {
        // Hands out the application context rather than the activity itself.
        return getActivity().getApplicationContext();
    }

    /**
     * Nothing is written to the bundle and super is not called; the presenter is rebuilt from
     * arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MRGSCoppaDialog", "onCreate");
        // On failure the presenter stays null and the dialog dismisses itself.
        if (!extractArguments(getArguments())) {
            Log.d("MRGSCoppaDialog", "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Clears the presenter's view so async results arriving after this point do not touch
            // destroyed views.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous Dialog replaces the default back-key cancel with dispatchBackPressed.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                dispatchBackPressed();
            }
        };
    }

    public final void dispatchBackPressed() {
        if (isDetached()) {
            return;
        }

        // The presenter decides whether back navigates within the pages or cancels the whole flow.
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    public final void setupWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new CoppaWebViewClient(presenter));
        webView.setWebChromeClient(new CoppaWebChromeClient());
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page scripts and for the keyboard offset scripts run
        // through evaluateJavascript.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setSafeBrowsingEnabled(false);
        // Needs the dialog window's decor view, so this can only run after the dialog exists.
        addLayoutListener(webView);
    }

    public final boolean extractArguments(Bundle arguments) {
        // Covers a missing bundle and one with no entries.
        if (arguments == null || arguments.isEmpty()) {
            Log.d("MRGSCoppaDialog", "Arguments cannot be null or empty");
            return false;
        }

        CoppaOptions options;
        ResultReceiver callback;

        // Unparceling can throw, so any Throwable counts as a failed extraction.
        try {
            options = arguments.getParcelable(KEY_COPPA_OPTIONS);
            callback = arguments.getParcelable(KEY_CALLBACK);
        } catch (Throwable throwable) {
            Log.d("MRGSCoppaDialog", "Extract arguments, failed: " + throwable);
            return false;
        }

        // Storage comes from the COPPA singleton; without it no presenter is created.
        CoppaStorage storage = ((COPPAImpl) MRGSCOPPA.getInstance()).getStorage();
        if (storage == null) {
            Log.d("MRGSCoppaDialog", "Get storage, failed: cause storage is null");
            return false;
        } else {
            // options or callback may still be null here if their keys were absent from the
            // bundle.
            presenter = new CoppaPresenterImpl(this, options, storage, callback);
            return true;
        }
    }

    /**
     * Checks evaluateJavascript results, which come back as JSON text: a script returning nothing
     * gives "null" and an empty string result gives two quote characters, so both are rejected
     * along with empty input, while "312.5" passes.
     */
    public final boolean isValidString(String value) {
        return MRGSStringUtils.isNotEmpty(value) && !value.equals("null") && !value.equals("\"\"");
    }

    public final void addLayoutListener(WebView webView) {
        View rootView = getDialog().getWindow().getDecorView();

        // The listener measures the decor view but is registered on the web view's tree observer.
        KeyboardLayoutListener layoutListener = new KeyboardLayoutListener(this, rootView, webView);

        ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    public final void applyInputOffset(WebView webView, int keyboardHeight, int webViewHeight) {
        // Converts keyboard height in pixels to CSS pixels; for example 840 px at density 2.0
        // gives 420. If the input's distance from the bottom, say 300, is less than 420 and the
        // page is fully loaded, offsetHeight becomes 120 plus the input's clientHeight.
        int webViewKeyboardHeight = (int) ((double) keyboardHeight / getResources().getDisplayMetrics().density);
        if (webViewHeight < webViewKeyboardHeight && webView.getProgress() == 100) {
            String min = "var offsetHeight = parseInt(" + (webViewKeyboardHeight - webViewHeight) + " + input.clientHeight);";
            // The script only attaches focus listeners to text and email inputs; the root element
            // is shifted up when one of them next gains focus.
            webView.evaluateJavascript("javascript:(function(){ function offsetInput(input){   " + min + " "
                            + "  document.firstElementChild.style.position = 'relative';"
                            + "   document.firstElementChild.style.bottom = offsetHeight + 'px';" +
                            "};var elements = document.querySelectorAll('input');" +
                            "for(var i = 0; i < elements.length; i++){" +
                            "   if(elements[i].type.toLowerCase() == 'text' || elements[i].type.toLowerCase() == 'email'){" +
                            "       elements[i].addEventListener('focus', function(){ offsetInput(this); });" +
                            "   }" +
                            "};})()"
                    , null);
        }
    }
}
