/*
 * Delivers either a parsed response or an MRGSError from the COPPA email requests; CoppaIml calls
 * it on the main thread.
 */
package games.my.mrgs.coppa.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface OnResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(@NonNull MRGSError error);
}
