package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

public class MRGSShareActivityProxy extends Activity {

    public ResultReceiver resultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getBundleExtra("data");
        // Without the "data" bundle there is nothing to share, so the activity closes at once.
        if (extra == null) {
            MRGSLog.error("MRGSShareActivityProxy data cannot be null.");
            finish();
            return;
        }

        android.support.v4.media.session.b_2.a(extra.getParcelable("options"));
        MRGSLog.error("MRGSShareActivityProxy share options cannot be null.");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 4342 is handled. The result code goes to resultReceiver with no
            // bundle, and finish is skipped if already finishing.
            case 4342:
                MRGSLog.d("MRGSShareActivityProxy, share result: " + resultCode);
                if (resultReceiver != null) {
                    resultReceiver.send(resultCode, null);
                }

                if (!isFinishing()) {
                    finish();
                }

                break;
        }
    }
}
