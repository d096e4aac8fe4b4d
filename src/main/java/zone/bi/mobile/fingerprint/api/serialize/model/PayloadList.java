/*
 * An ArrayModel subtype whose only constructor presets the initial capacity.
 */
package zone.bi.mobile.fingerprint.api.serialize.model;

public class PayloadList extends ArrayModel {
    public PayloadList(int capacity) {
        super(capacity);
    }
}
