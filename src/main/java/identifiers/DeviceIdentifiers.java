package identifiers;

import app.identity.DeviceIdManager;
import app.identity.IdProvider;
import app.identity.VendorIdManager;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The device's ids as the attribution module reads them: the MRGS device id (OpenUDID), the
 * advertising id and the app set (vendor) id from their app.identity managers. This app has no
 * OAID, ODID or Amazon id provider, so those are never available.
 */
public final class DeviceIdentifiers {

    private DeviceIdentifiers() {}

    public static void getDeviceId(Consumer<String> consumer) {
        MRGSDevice.getInstance().getOpenUDID(consumer::accept);
    }

    public static boolean hasAdvertisingId() {
        return DeviceIdManager.isInitialized();
    }

    public static IdProvider getAdvertisingId() {
        return DeviceIdManager.getInstance();
    }

    public static boolean hasAppSetId() {
        return VendorIdManager.isInitialized();
    }

    public static IdProvider getAppSetId() {
        return VendorIdManager.getInstance();
    }

    public static boolean hasOaid() {
        return false;
    }

    public static IdProvider getOaid() {
        return null;
    }

    public static boolean hasOdid() {
        return false;
    }

    public static IdProvider getOdid() {
        return null;
    }

    public static boolean hasAmazonAdvertisingId() {
        return false;
    }

    public static IdProvider getAmazonAdvertisingId() {
        return null;
    }
}
