package games.my.mrgs;

import androidx.annotation.Nullable;

/**
 * Where the server places the device by its IP address.
 */
public interface MRGSGeoIpInfo {

    @Nullable
    String getCountry();

    @Nullable
    String getRegion();

    @Nullable
    String getCity();
}
