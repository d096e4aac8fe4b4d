/*
 * Gives one shared device object, built lazily by the static getInstance on first use and handed
 * to every later caller. The simple getters return their values directly. Identifiers and data
 * that need a lookup come back through the nested callback interfaces instead: the advertising id,
 * vendor id, OpenUDID, geo IP info, Google account and the send dictionary.
 */
package games.my.mrgs;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.DeviceInfo;
import games.my.mrgs.utils.optional.BiConsumer;

/**
 * The device as the SDK reports it: identifiers, hardware, screen, locale and network. The one
 * instance is a DeviceInfo.
 */
public abstract class MRGSDevice {

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance once
     * another thread has stored it.
     */
    private static volatile MRGSDevice instance;

    @NonNull
    public static MRGSDevice getInstance() {
        // Reads the field once into a local, so the fast path costs a single volatile read when
        // the instance already exists.
        MRGSDevice localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSDevice.class) {
                // Read again under the lock, because two threads can both see null above; only the
                // first one through builds the instance.
                localInstance = instance;
                if (localInstance == null) {
                    // Stored in both the field and the local, so the method returns exactly the
                    // object it published.
                    instance = localInstance = new DeviceInfo();
                }
            }
        }
        return localInstance;
    }

    /** Receives the device dictionary (an MRGSMap) of getSendDictionary. */
    public interface Callback {
        void callback(Object result);
    }

    public interface CallbackOpenUDID {
        void result(String openUDID);
    }

    /** Called on the main thread; an empty id means the device has none. */
    public interface AdvertisingIdCallback {
        void onSuccess(String advertisingId);

        void onFailure(Exception exception);
    }

    /** Called on the main thread. */
    public interface OnVendorIdCallback {
        void onSuccess(String vendorId);

        void onFailure(Exception exception);
    }

    public interface MRGSGoogleAccountListener {
        /** The account name, or "" when none was picked. */
        void onGoogleAccountReceived(String accountName);
    }

    /**
     * The no-argument form returns a String directly; the overload below takes a Context and
     * reports through AdvertisingIdCallback instead.
     */
    public abstract String getAdvertisingId();

    public abstract void getAdvertisingId(Context context, AdvertisingIdCallback callback);

    public abstract void retrieveGoogleAdvertisingId(AdvertisingIdCallback callback);

    public abstract boolean isAdvertisingIdSet();

    public abstract void getVendorId(Context context, OnVendorIdCallback callback);

    public abstract boolean hasVendorId();

    public abstract void getOpenUDID(CallbackOpenUDID callback);

    public abstract String getAndroidId();

    /**
     * The callback receives the device dictionary as a plain Object, so the caller must cast it.
     */
    public abstract void getSendDictionary(Callback callback);

    /** Answers with (MRGSGeoIpInfo, MRGSError). */
    public abstract void getGeoIpInfo(BiConsumer callback);

    public abstract void getGoogleAccountAsync(Activity activity, MRGSGoogleAccountListener listener);

    public abstract void openApplicationDetailsSettings(Context context);

    public abstract String getBuildSerial();

    public abstract String getCarrier();

    public abstract String getCountry();

    public abstract String getLanguage();

    public abstract String getTimeZone();

    public abstract String getHwMemoryMax();

    public abstract String getHwMemoryUse();

    public abstract String getMacAddressWiFi();

    public abstract String getMacAddressWiFiMD5();

    public abstract String getModel();

    public abstract String getName();

    public abstract String getPlatform();

    public abstract String getSystemName();

    public abstract String getSystemVersion();

    /** 0 when there is no connection. */
    public abstract int getReachability();

    public abstract boolean isRooted();

    public abstract int getApplicationHeight();

    public abstract int getApplicationWidth();

    public abstract int getScreenHeight();

    public abstract int getScreenWidth();

    public abstract float getScreenDpiX();

    public abstract float getScreenDpiY();

    public abstract float getScreenScaleDensity();

    public abstract int getStatusBarHeight();
}
