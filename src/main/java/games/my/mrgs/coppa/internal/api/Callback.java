/*
 * Receives the outcome of a request: either the parsed response or the failure.
 */
package games.my.mrgs.coppa.internal.api;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface Callback<T> {

    void onSuccess(T response);

    void onFailure(Exception error);
}
