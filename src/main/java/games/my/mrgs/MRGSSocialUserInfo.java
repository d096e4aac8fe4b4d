package games.my.mrgs;

import android.os.Bundle;

import java.util.Locale;

/**
 * Data container class, which contain information about social login user credentials and personal data defined from social account.
 */
public class MRGSSocialUserInfo {
    /**
     * User id that defined from social account.
     */
    public String userId;
    /**
     * User name that defined from social account.
     */
    public String name;
    /**
     * User nick that defined from social account.
     */
    public String nick;
    /**
     * User gender that defined from social account.
     */
    public String gender;
    /**
     * User avatar url that defined from social account.
     */
    public String avatarUrl;
    /**
     * Social network the user info was taken from.
     */
    public String socialNetwork;
    /**
     * Day of user birth date that defined from social account.
     */
    public int birthDateDay;
    /**
     * Month of user birth date that defined from social account.
     */
    public int birthDateMonth;
    /**
     * Year of user birth date that defined from social account.
     */
    public int birthDateYear;

    /**
     * Access token that defined from social account.
     */
    public String accessToken;
    /**
     * Token secret key that defined from social account.
     */
    public String tokenSecret;
    /**
     * Token expiration date that defined from social account.
     */
    public long expirationDate;

    /**
     * The network goes under key "social", not its field name; null strings are stored as null
     * values.
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("social", socialNetwork);
        bundle.putString("userId", userId);
        bundle.putString("name", name);
        bundle.putString("nick", nick);
        bundle.putString("avatarUrl", avatarUrl);
        // Locale.US keeps ASCII digits; the order is day/month/year with no padding, e.g.
        // 5/3/1990, and unset fields give "0/0/0".
        bundle.putString("birthDate", String.format(Locale.US, "%d/%d/%d", birthDateDay, birthDateMonth, birthDateYear));
        bundle.putString("gender", gender);
        bundle.putString("accessToken", accessToken);
        bundle.putString("tokenSecret", tokenSecret);
        bundle.putLong("expirationDate", expirationDate);
        return bundle;
    }
}
