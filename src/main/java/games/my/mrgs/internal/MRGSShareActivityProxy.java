/*
 * Turns a share request into a result callback. start packs the options and a ResultReceiver into
 * one Bundle extra and launches this activity. onCreate unpacks them and opens a system chooser
 * around the share intent. onActivityResult then forwards the chooser's result code to the
 * receiver and closes the activity.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSShareOptions;
import games.my.mrgs.internal.utils.ShareUtils;

public class MRGSShareActivityProxy extends Activity {

    /**
     * Kept as a field because the chooser's result arrives in a later callback; it may be null if
     * none was packed.
     */
    public ResultReceiver resultReceiver;

    /**
     * Opens this proxy, which shows the system share sheet for {@code options} and reports the
     * result code to {@code resultReceiver}.
     */
    public static void start(Context context, MRGSShareOptions options, ResultReceiver resultReceiver) {
        Bundle data = new Bundle();
        data.putParcelable("options", options);
        data.putParcelable("receiver", resultReceiver);
        Intent intent = new Intent(context, MRGSShareActivityProxy.class);
        intent.putExtra("data", data);
        // A non-Activity context has no task to start into, so NEW_TASK is needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing data or options end the activity at once; no chooser opens and the receiver is
        // never called.
        Bundle extra = getIntent().getBundleExtra("data");
        if (extra == null) {
            MRGSLog.error("MRGSShareActivityProxy data cannot be null.");
            finish();
            return;
        }

        MRGSShareOptions options = extra.getParcelable("options");
        if (options == null) {
            MRGSLog.error("MRGSShareActivityProxy share options cannot be null.");
            finish();
            return;
        }
        resultReceiver = extra.getParcelable("receiver");
        // Request code 4342 must match the case in onActivityResult, or the result is never
        // forwarded. The null argument gives the chooser no title.
        startActivityForResult(Intent.createChooser(ShareUtils.CreateShareIntent(this, options), null), 4342);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4342:
                MRGSLog.d("MRGSShareActivityProxy, share result: " + resultCode);
                if (resultReceiver != null) {
                    // The chooser's result code is passed on unchanged, with no data bundle.
                    resultReceiver.send(resultCode, null);
                }

                if (!isFinishing()) {
                    finish();
                }

                break;
        }
    }
}
