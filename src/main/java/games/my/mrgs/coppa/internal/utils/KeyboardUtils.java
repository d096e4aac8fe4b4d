/*
 * Hides the soft keyboard for whichever view has focus in a dialog, and does nothing when the
 * dialog, its focused view, that view's window token or the dialog's context is missing.
 */
package games.my.mrgs.coppa.internal.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class KeyboardUtils {

    public static void hideKeyboard(Dialog dialog) {
        if (dialog != null && dialog.getCurrentFocus() != null && dialog.getCurrentFocus().getWindowToken() != null) {
            Context context = dialog.getContext();
            if (context == null) return;
            IBinder iBinder = dialog.getCurrentFocus().getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
