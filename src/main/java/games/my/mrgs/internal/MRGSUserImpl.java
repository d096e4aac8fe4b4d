/*
 * Immutable user record built from an MRGSMap with the keys userId, loginTime and registerTime;
 * toMap writes the same three keys back, so from(toMap()) yields the same values.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSUserImpl implements MRGSUser {

    private final String userId;
    private final int loginTime;
    private final int registrationTime;

    @VisibleForTesting
    public MRGSUserImpl(@NonNull final MRGSMap data) {
        userId = (String) data.get("userId");
        // A missing time defaults to 0. The cast to int unboxes an Integer, so a value stored as
        // Long or String throws ClassCastException.
        loginTime = (int) data.get("loginTime", 0);
        registrationTime = (int) data.get("registerTime", 0);
    }

    @NonNull
    public static MRGSUser from(@NonNull MRGSMap data) {
        return new MRGSUserImpl(data);
    }

    @Override
    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public int getRegistrationTime() {
        return registrationTime;
    }

    @NonNull
    @Override
    public String getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public MRGSMap toMap() {
        MRGSMap map = new MRGSMap();
        map.addObject("userId", userId);
        map.addObject("loginTime", loginTime);
        // The key is registerTime, not registrationTime, which matches the key the constructor
        // reads.
        map.addObject("registerTime", registrationTime);
        return map;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSUser{" +
                "userId='" + userId + '\'' +
                ", loginTime=" + loginTime +
                ", registrationTime=" + registrationTime +
                '}';
    }

}
