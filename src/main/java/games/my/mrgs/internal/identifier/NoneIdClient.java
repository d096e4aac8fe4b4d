/*
 * An id source that never has an id: getId returns null, hasId returns false, and getInfo returns
 * a fixed Info with no id and limit ad tracking set to true. getInfo never throws, so OpenUDID
 * sees an empty id and moves on to its next source.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class NoneIdClient implements IdClient {

    private final IdClient.Info NONE = new Info() {
        @Override
        public String getId() {
            return null;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            return true;
        }
    };

    @Nullable
    @Override
    public String getId() {
        return null;
    }

    @Override
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        return NONE;
    }

    @Override
    public boolean hasId() {
        return false;
    }
}
