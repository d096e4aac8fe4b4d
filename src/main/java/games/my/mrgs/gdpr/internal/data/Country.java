/*
 * Holds an optional country and region pair that compares case-insensitively, with a hash code
 * built the same way so instances that are equal under equals share a hash bucket; either part may
 * be null, and two nulls match.
 */
package games.my.mrgs.gdpr.internal.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Country {

    private final String country;
    private final String region;

    public Country(String country, String region) {
        this.country = country;
        this.region = region;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Country country1 = (Country) o;
        // A null country matches only another null country; otherwise case is ignored, so "de" and
        // "DE" compare equal.
        if (country != null ? !country.equalsIgnoreCase(country1.country) : country1.country != null) return false;
        return region != null ? region.equalsIgnoreCase(country1.region) : country1.region == null;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getRegion() {
        return region;
    }

    @Override
    public int hashCode() {
        int result = country != null ? hashIgnoreCase(country) : 0;
        result = 31 * result + (region != null ? hashIgnoreCase(region) : 0);
        return result;
    }

    /**
     * Folds each char to upper case and then to lower case, the same folding equalsIgnoreCase
     * applies, so "a" and "A" both add 97 and hash alike.
     */
    private static int hashIgnoreCase(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @NonNull
    @Override
    public String toString() {
        return "Country{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                '}';
    }

}
