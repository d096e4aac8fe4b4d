package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's activity-result dispatcher (facebook-core is not served here):
 * a result goes to the callback registered for its request code; the game registers none (its
 * login and share are not written), so every result is left to the caller (false).
 */
public interface CallbackManager
{
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory
    {
        private Factory() {}

        public static CallbackManager create()
        {
            final Map<Integer, CallbackManager> callbacks = new HashMap<>();
            return (requestCode, resultCode, data) -> {
                CallbackManager callback = callbacks.get(requestCode);
                return callback != null && callback.onActivityResult(requestCode, resultCode, data);
            };
        }
    }
}
