package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class IronSource {
    private static final Map<String, String> metaData = new HashMap<>();

    private IronSource() {
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static synchronized String getMetaData(String key) {
        return metaData.get(key);
    }
}
