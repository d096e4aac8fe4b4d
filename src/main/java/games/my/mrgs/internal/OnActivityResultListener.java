/*
 * Receives an activity result: the activity, its request and result codes, and the returned
 * intent.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface OnActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
