package token;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OAuth access token of the service (client_credentials answer: access_token, expires_in in
 * seconds). receivedAt is the device's uptime in seconds when it arrived, the clock that
 * AuthCenterImpl measures its lifetime with.
 */
public final class PageVisitor {
    public final String accessToken;
    public final int expiresIn;
    public final int receivedAt;

    public PageVisitor(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        accessToken = json.getString("access_token");
        expiresIn = json.getInt("expires_in");
        receivedAt = (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
