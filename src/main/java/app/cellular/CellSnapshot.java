/*
 * Pairs a raw list of cells with a timestamp; the list is stored by reference, not copied.
 */
package app.cellular;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Снимок списка сотовых вышек с отметкой времени
 */
public final class CellSnapshot implements Serializable {
    public final ArrayList cells;
    public final long timestamp;

    public CellSnapshot(ArrayList cells, long timestamp) {
        this.cells = cells;
        this.timestamp = timestamp;
    }
}
