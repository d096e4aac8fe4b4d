package zone.bi.mobile.fingerprint.api.serialize.model;

/** The payload, or one object in it: field name to collected value. */
public class PayloadMap extends ObjectModel {
}
