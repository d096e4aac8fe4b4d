/*
 * Immutable geo-IP result read from a JSON object string with country, region and city fields.
 * copy() builds a new instance holding the same three strings.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoIpInfoImpl implements MRGSGeoIpInfo {

    public final String country;
    public final String region;
    public final String city;

    public GeoIpInfoImpl(String json) throws JSONException {
        // The JSONObject constructor throws JSONException if the text does not parse as a JSON
        // object; each field is then read through MRGSJson.optString.
        JSONObject result = new JSONObject(json);
        this.country = MRGSJson.optString(result, "country");
        this.region = MRGSJson.optString(result, "region");
        this.city = MRGSJson.optString(result, "city");
    }

    @Override
    public String toString() {
        return "MRGSGeoIpInfo{" +
            "country='" + country + '\'' +
            ", region='" + region + '\'' +
            ", city='" + city + '\'' +
            '}';
    }

    /**
     * Copies the three references; Strings are immutable, so the copy cannot be changed through
     * the original.
     */
    public GeoIpInfoImpl(GeoIpInfoImpl another) {
        this.country = another.country;
        this.region = another.region;
        this.city = another.city;
    }

    public MRGSGeoIpInfo copy() {
        return new GeoIpInfoImpl(this);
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
}
