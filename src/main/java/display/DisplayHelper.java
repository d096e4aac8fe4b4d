/*
 * Wraps a Context to look up a Display by id through the system DisplayManager; getDisplay returns
 * null when no display has that id.
 */
package display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayHelper {
    public final Context context;

    public DisplayHelper(Context context) {
        this.context = context;
    }

    public static DisplayHelper create(Context context) {
        return new DisplayHelper(context);
    }

    public Display getDisplay(int displayId) {
        return ((DisplayManager) context.getSystemService("display")).getDisplay(displayId);
    }
}
