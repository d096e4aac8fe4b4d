/*
 * Holds one flag from the IronSource adapter section of the remote config, read once from JSON
 * through the static from() factory.
 */
package games.my.mrgs.internal.config;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class IronSourceAdapterConfig {

    private static final String J_LOAD_WHILE_SHOW = "loadWhileShow";

    private final boolean isLoadWhileShow;

    private IronSourceAdapterConfig(@NonNull JSONObject json) {
        // Only the integer 1 enables it; a missing key reads as 0, so both 0 and any other number
        // give false.
        isLoadWhileShow = json.optInt(J_LOAD_WHILE_SHOW) == 1;
    }

    @NonNull
    public static IronSourceAdapterConfig from(@NonNull JSONObject json) {
        return new IronSourceAdapterConfig(json);
    }

    public boolean isLoadWhileShow() {
        return isLoadWhileShow;
    }

    @Override
    public String toString() {
        return "IronSourceAdapterConfig{" +
               "isLoadWhileShow=" + isLoadWhileShow +
               '}';
    }
}
