/*
 * Reads one flag from a JSON object: isLoadWhileShow is true only when loadWhileShow is the number
 * 1, and false when the key is absent or holds any other value.
 */
package remoteconfig;

import org.json.JSONObject;

public class AdapterConfig {

    public final boolean isLoadWhileShow;

    public AdapterConfig(JSONObject json) {
        isLoadWhileShow = json.optInt("loadWhileShow") == 1;
    }

    public static AdapterConfig fromJson(JSONObject json) {
        return new AdapterConfig(json);
    }

    @Override
    public String toString() {
        return "IronSourceAdapterConfig{" +
                "isLoadWhileShow=" + isLoadWhileShow +
                '}';
    }
}
