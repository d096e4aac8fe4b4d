package sg.bigo.ads;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class BigoAdSdk {
    private static final Map<ConsentOptions, Boolean> consents = new EnumMap<>(ConsentOptions.class);

    private BigoAdSdk() {
    }

    public static synchronized void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        consents.put(option, consent);
    }

    public static synchronized Boolean getUserConsent(ConsentOptions option) {
        return consents.get(option);
    }
}
