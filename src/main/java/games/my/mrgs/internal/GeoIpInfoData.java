/*
 * Immutable country, region and city values parsed from a geo-IP JSON response. They are read
 * through MRGSJson.optString and duplicated by copy through the copy constructor.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoIpInfoData implements MRGSGeoIpInfo {
    public final String country;
    public final String region;
    public final String city;

    public GeoIpInfoData(final GeoIpInfoData other) {
        country = other.country;
        region = other.region;
        city = other.city;
    }

    /**
     * Throws JSONException when the string is not a JSON object. Absent keys yield whatever
     * MRGSJson.optString returns for them.
     */
    public GeoIpInfoData(final String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        country = MRGSJson.optString(jsonObject, "country");
        region = MRGSJson.optString(jsonObject, "region");
        city = MRGSJson.optString(jsonObject, "city");
    }

    public MRGSGeoIpInfo copy() {
        return new GeoIpInfoData(this);
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String toString() {
        return "MRGSGeoIpInfo{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

}
