/*
 * Gets an access token by posting the client id, secret and grant type as a form body to the
 * host's OAuth token URL, then keeps the parsed token in one field. Validity checks compare the
 * token's receipt time plus its lifetime with the device's elapsed-realtime clock, in seconds.
 * getAccessToken stays null until authorize() succeeds, and reset() clears the token so the next
 * isAuthorized() returns false.
 */
package games.my.mrgs.internal.auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import token.PageVisitor;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.ApiUrls;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;
import games.my.mrgs.internal.api.MediaType;
import network.HttpClient;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AuthCenterImpl implements AuthCenter {

    /**
     * Near-expiry window in seconds (300), matching the seconds units used by isSoonExpired.
     */
    private static final int LESS_THAN_5_MINUTES = 5 * 60;

    private static final String GRANT_TYPE_DEFAULT = "client_credentials";

    private static final String PARAM_CLIENT_ID = "client_id";
    private static final String PARAM_CLIENT_SECRET = "client_secret";
    private static final String PARAM_GRANT_TYPE = "grant_type";

    private final HttpClient client;

    private final String appId;
    private final String appSecret;
    private final ApiUrls host;

    /**
     * Null until authorize() succeeds and again after reset(); it is replaced only when a new
     * token parses.
     */
    @Nullable
    private PageVisitor authToken;

    public AuthCenterImpl(@NonNull String appId, @NonNull String appSecret, @NonNull ApiUrls host) {
        client = new HttpClient.Builder()
                .build();
        authToken = null;

        this.appId = appId;
        this.appSecret = appSecret;
        this.host = host;
    }

    @Override
    public PageVisitor authorize() throws IOException {
        MRGSMap params = new MRGSMap();
        params.put(PARAM_CLIENT_ID, appId);
        params.put(PARAM_CLIENT_SECRET, appSecret);
        params.put(PARAM_GRANT_TYPE, GRANT_TYPE_DEFAULT);

        String paramsString = MRGS.formatForHTTP(params, null);
        Request2.RequestBody2 body = Request2.RequestBody2.create(MediaType.APPLICATION_FORM, paramsString);
        Request2 request = new Request2.Builder()
                .url(host.getOAuthTokenUrl())
                .post(body)
                .build();
        Response2 response = client.newCall(request).execute();
        try {
            authToken = new PageVisitor(response.getBody());
            return authToken;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Nullable
    @Override
    public String getAccessToken() {
        // A local copy means the null check and the field read see the same object even if reset()
        // runs on another thread.
        PageVisitor authToken = this.authToken;
        return authToken != null ? authToken.accessToken : null;
    }

    @Override
    public boolean isAuthorized() {
        PageVisitor authToken = this.authToken;
        if (authToken == null) {
            return false;
        }
        // elapsedRealtime() is milliseconds since boot, so dividing by 1000 gives seconds;
        // receivedAt must be in seconds on this same clock for the comparison to hold.
        int atElapsed = (int) (SystemClock.elapsedRealtime() / 1000);
        // Example: receivedAt 1000, expiresIn 3600, now 4500 gives 100, which is at least 0, so
        // the token is authorized; the token expires once now passes 4600.
        return (authToken.receivedAt + authToken.expiresIn - atElapsed) >= 0;
    }

    @Override
    public boolean isSoonExpired() {
        PageVisitor authToken = this.authToken;
        if (authToken == null) {
            return true;
        }
        int atElapsed = (int) (SystemClock.elapsedRealtime() / 1000);
        // With the same numbers, 100 is at most 300, so the token counts as soon expired; with no
        // token the method returns true.
        return (authToken.receivedAt + authToken.expiresIn - atElapsed) <= LESS_THAN_5_MINUTES;
    }

    @Override
    public void reset() {
        authToken = null;
    }
}
