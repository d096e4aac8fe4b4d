/*
 * Receives an activity result with its request code, result code and intent.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
