/*
 * Hands out one shared RemoteConfigProvider, created as a RemoteConfigImpl on the first
 * getInstance call using double-checked locking on the class. The volatile instance field lets
 * later callers skip the lock.
 */
package remoteconfig;

public abstract class RemoteConfigProvider {
    public static final String TAG = "d";
    public static volatile RemoteConfigProvider instance;

    public static RemoteConfigProvider getInstance() {
        RemoteConfigProvider result = instance;
        if (result == null) {
            synchronized (RemoteConfigProvider.class) {
                result = instance;
                if (result == null) {
                    result = instance = new RemoteConfigImpl();
                }
            }
        }
        return result;
    }

    public abstract MRGSConfig getConfig();

    public interface ConfigListener {
        void onConfigChanged(MRGSConfig config);
    }
}
