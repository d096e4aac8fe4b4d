/*
 * Turns the telephony manager's cell list into CellRecords, each stamped with elapsed realtime and
 * wall clock time. collectCells throws ValueUnavailableException when fine location permission is
 * missing or there is no telephony service. Entries that CellRecord.fromCellInfo maps to null are
 * dropped.
 */
package app.cellular;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** Reads the visible cell towers as {@link CellRecord}s. */
public class CellInfoScanner {
    public final Context context;
    public final int cellTypes;

    public CellInfoScanner(Context context, int cellTypes) {
        this.context = context;
        this.cellTypes = cellTypes;
    }

    public List<CellInfo> getCellInfo(TelephonyManager telephonyManager) {
        List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
        // getAllCellInfo can return null; an empty list makes the caller's loop run zero times.
        return allCellInfo == null ? new ArrayList<>() : allCellInfo;
    }

    public List collectCells() throws ValueUnavailableException {
        if (!Permissions.isGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
            throw new ValueUnavailableException("permission ACCESS_FINE_LOCATION was not granted");
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            throw new ValueUnavailableException("mTelephonyManager == null");
        }
        ArrayList cells = new ArrayList();
        for (CellInfo cellInfo : getCellInfo(telephonyManager)) {
            // The clocks are read once per cell, so records from one scan can carry slightly
            // different times.
            CellRecord cell = CellRecord.fromCellInfo(cellInfo, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            if (cell != null) {
                cells.add(cell);
            }
        }
        return cells;
    }
}
