/*
 * Reports whether Android's developer-options setting is on, as the integer 0 or 1 under
 * ParameterKey.g. A missing setting reads as 0. Any other stored number raises FeatureHost, which
 * is rethrown with its type intact.
 */
package app.cellular;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class DevSettingsCollector
        extends Refund {
    public final Context context;

    public DevSettingsCollector(Context context) {
        super(ParameterKey.g);
        this.context = context;
    }

    @Override
    public Serializable createPayload() {
        try {
            int devSettingsEnabled = Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0);

            // Example: a stored value of 2 is rejected rather than returned.
            if (devSettingsEnabled == 1 || devSettingsEnabled == 0) {
                return devSettingsEnabled;
            }

            throw new FeatureHost("Unknown result state: " + devSettingsEnabled);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
