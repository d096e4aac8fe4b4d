/*
 * Null-object provider used when tracking is disabled or a platform has no matching client: it
 * reports itself unavailable and unsupported, and every fetch returns a result with no id and
 * limit-ad-tracking set, without throwing.
 */
package app.identity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UnavailableIdProvider implements IdProvider {

    public final IdResult RESULT = new IdResult() {
        @Override
        public boolean isLimitAdTracking() {
            return true;
        }

        @Nullable
        @Override
        public String getId() {
            return null;
        }
    };

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Nullable
    @Override
    public String getId() {
        return null;
    }

    @NonNull
    @Override
    public IdResult fetchResult(@NonNull Context context) {
        return RESULT;
    }
}
