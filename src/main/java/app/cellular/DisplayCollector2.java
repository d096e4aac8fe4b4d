/*
 * Reports the display's pixel width and height, read from the context's display metrics, joined
 * into one string under ParameterKey.E.
 */
package app.cellular;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class DisplayCollector2
        extends Refund {
    public final Context context;

    public DisplayCollector2(Context context) {
        super(ParameterKey.E);
        this.context = context;
    }

    @Override
    public Serializable createPayload() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Concatenating through a String literal keeps the two int values from being added
        // together.
        return displayMetrics.widthPixels + "" + displayMetrics.heightPixels;
    }
}
