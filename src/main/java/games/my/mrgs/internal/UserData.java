/*
 * Immutable view of one user, read from the MRGSMap that UserManager keeps through three fixed
 * keys. toMap writes the same three keys back, so a map built here can be read again by fromMap
 * with the same values.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

public final class UserData implements MRGSUser {

    public final String userId;
    public final int loginTime;
    public final int registerTime;

    public UserData(MRGSMap userNap) {
        this.userId = (String) userNap.get(KEY_USER_ID);
        // Both times are read with a fallback argument of 0. The casts require any stored value
        // under these keys to be an Integer, otherwise a ClassCastException is thrown.
        this.loginTime = (Integer)userNap.get(KEY_USER_LOGIN_TIME, 0);
        this.registerTime = (Integer)userNap.get(KEY_USER_REGISTER_TIME, 0);
    }

    public static MRGSUser fromMap(MRGSMap source) {
        return new UserData(source);
    }

    @Override
    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public int getRegistrationTime() {
        return registerTime;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public MRGSMap toMap() {
        MRGSMap result = new MRGSMap();

        result.addObject(KEY_USER_ID, userId);
        result.addObject(KEY_USER_LOGIN_TIME, loginTime);
        result.addObject(KEY_USER_REGISTER_TIME, registerTime);

        return result;
    }

    @Override
    public String toString() {
        return "MRGSUser{"
                + "userId='" + userId + '\''
                + ", loginTime=" + loginTime
                + ", registrationTime=" + registerTime
                + '}';
    }

    /**
     * These key strings equal the ones UserManager uses to build and save the record; if they
     * diverge, fields read back empty or at the fallback.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_LOGIN_TIME = "loginTime";
    private static final String KEY_USER_REGISTER_TIME = "registerTime";

}
