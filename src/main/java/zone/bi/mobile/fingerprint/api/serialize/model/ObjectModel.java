package zone.bi.mobile.fingerprint.api.serialize.model;

import java.util.LinkedHashMap;

/** A JSON object of the payload. */
public class ObjectModel extends LinkedHashMap<String, Object> {
}
