/*
 * Interceptor that adds a Bearer access token from the shared AuthCenter to each outgoing request,
 * and first fetches a new token when none is held or it is inside the near-expiry window. A 405
 * reply discards the token so a later request authorizes again.
 */
package games.my.mrgs.internal.auth;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;
import games.my.mrgs.internal.api.Interceptor2;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AuthHeaderProvider implements Interceptor2 {

    private static final String AUTH_HEADER = "Authorization";

    private final AuthCenter authCenter;

    public AuthHeaderProvider(@NonNull AuthCenter authCenter) {
        this.authCenter = authCenter;
    }

    private Response2 continueWithAuth(Chain chain) throws IOException {
        Request2 request = chain.request().toBuilder()
                .addHeader(AUTH_HEADER, "Bearer " + authCenter.getAccessToken())
                .build();
        return chain.proceed(request);
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        // Fast path with no lock when the token is valid and not near expiry.
        if (authCenter.isAuthorized() && !authCenter.isSoonExpired()) {
            return continueWithAuth(chain);
        }
        // check twice
        synchronized (authCenter) {
            // Checking again under the AuthCenter's lock lets threads that were waiting skip
            // authorize() once another thread has already refreshed the token; an IOException from
            // authorize() propagates to the caller.
            if (!authCenter.isAuthorized() || authCenter.isSoonExpired()) {
                authCenter.authorize();
            }
        }
        if (authCenter.isAuthorized()) {
            Response2 response = continueWithAuth(chain);
            // The response is still returned to the caller, but the token is dropped so the next
            // intercept fetches a new one.
            if (response.getCode() == 405) {
                authCenter.reset();
            }
            return response;
        }

        // Reached only when the token is still not valid after authorizing.
        throw new IOException("token is null");
    }
}
