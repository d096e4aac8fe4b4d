/*
 * Holds the showcase section of the remote config: whether to hide the header and an image URL,
 * both read once from JSON through the static from() factory.
 */
package games.my.mrgs.internal.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ShowcaseConfig {

    private static final String J_HIDE_HEADER = "hideHeader";
    private static final String J_IMAGE_URL = "imageUrl";

    private final boolean hideHeader;

    private final String imgUrl;

    private ShowcaseConfig(@NonNull JSONObject json) {
        // Only the integer 1 hides the header; a missing key or any other number shows it.
        hideHeader = json.optInt(J_HIDE_HEADER, 0) == 1;
        imgUrl = json.optString(J_IMAGE_URL);
    }

    @NonNull
    public static ShowcaseConfig from(@NonNull JSONObject json) {
        return new ShowcaseConfig(json);
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    public boolean shouldHideHeader() {
        return hideHeader;
    }

    @NonNull
    @Override
    public String toString() {
        return "ShowcaseConfig{" +
               "hideHeader=" + hideHeader +
               " imgUrl=" + imgUrl +
               '}';
    }
}
