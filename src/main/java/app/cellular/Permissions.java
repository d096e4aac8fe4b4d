/*
 * Holds permission name constants and a check for whether the app holds a permission.
 */
package app.cellular;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class Permissions {
    // The names of the app set id collector's permissions are hidden in the source.
    public static final String permission1 = StringDecoder.decode(new byte[]{});
    public static final String permission2 = StringDecoder.decode(new byte[]{});
    public static final String permission3 = StringDecoder.decode(new byte[]{});
    public static final String permission4 = StringDecoder.decode(new byte[]{});
    public static final String permission5 = StringDecoder.decode(new byte[]{});

    /**
     * Any result other than PERMISSION_GRANTED, including denied, gives false.
     */
    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
