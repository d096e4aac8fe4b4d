package zone.bi.mobile.fingerprint.api.serialize.model;

import java.util.ArrayList;

/** A JSON array of the payload. */
public class ArrayModel extends ArrayList<Object> {
    public ArrayModel() {
    }

    public ArrayModel(int capacity) {
        super(capacity);
    }
}
