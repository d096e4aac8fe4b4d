package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ServerDataEvents;

public abstract class MRGSServerData {
    /**
     * Created lazily by getInstance with double-checked locking. volatile makes other threads see
     * a fully built instance.
     */
    public static volatile MRGSServerData instance;

    @NonNull
    public static MRGSServerData getInstance() {
        if (instance == null) {
            synchronized (MRGSServerData.class) {
                if (instance == null) {
                    // ServerDataEvents is the default implementation.
                    instance = new ServerDataEvents();
                }
            }
        }

        return instance;
    }

    /**
     * Callbacks for finished loads of server data and promo banners.
     */
    public interface MRGSServerDataDelegate {
        /**
         * Callback, called when server data is loaded.
         *
         * @param data New server data.
         */
        void loadServerDataDidFinished(final MRGSMap data);

        /**
         * Callback, called when promotional banners are loaded.
         *
         * @param banners New banners collection.
         */
        void loadPromoBannersDidFinished(final MRGSMap banners);
    }

    /** Load server data. */
    public abstract void loadData();

    /**
     * Enable server data loading.
     */
    public abstract void enable();

    public abstract void bonusInformer(final String inviteCode);
}
