package zone.bi.mobile.fingerprint.api;

import java.util.Comparator;

/** Orders parameters by their payload field name. */
public final class ParameterKeyComparator implements Comparator<ParameterKey> {
    @Override
    public int compare(ParameterKey first, ParameterKey second) {
        return first.name().compareTo(second.name());
    }
}
