/*
 * Reads display settings from JSON: hideHeader is true only when its value is 1, and imageUrl
 * falls back to an empty string when the key is missing.
 */
package remoteconfig;

import org.json.JSONObject;

public final class ShowcaseConfig {
    public final boolean hideHeader;
    public final String imageUrl;

    public ShowcaseConfig(JSONObject json) {
        hideHeader = json.optInt("hideHeader", 0) == 1;
        imageUrl = json.optString("imageUrl");
    }

    public static ShowcaseConfig fromJson(JSONObject json) {
        return new ShowcaseConfig(json);
    }

    @Override
    public String toString() {
        return "ShowcaseConfig{" +
                "hideHeader=" + hideHeader +
                " imgUrl=" + imageUrl +
                '}';
    }
}
