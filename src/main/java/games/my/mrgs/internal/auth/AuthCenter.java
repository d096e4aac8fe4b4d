/*
 * Contract for an access-token holder: check whether the token is valid or close to expiry, read
 * it, fetch a new one, or drop it.
 */
package games.my.mrgs.internal.auth;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import token.PageVisitor;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AuthCenter {
    boolean isAuthorized();

    boolean isSoonExpired();

    @Nullable
    String getAccessToken();

    PageVisitor authorize() throws IOException;

    void reset();
}
