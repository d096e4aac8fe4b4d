/*
 * Asks TelephonyManager to refresh cell info on a direct executor, then returns the current cell
 * list, never null.
 */
package app.cellular;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public final class CellInfoCollector extends CellInfoScanner {
    public final DirectExecutor listener = new DirectExecutor();

    public CellInfoCollector(final Context context, final int n) {
        super(context, n);
    }
    
    @Override
    public final List<CellInfo> getCellInfo(final TelephonyManager telephonyManager) {
        // The refresh is only requested and not awaited, so the list read next may still hold the
        // previous scan.
        telephonyManager.requestCellInfoUpdate(this.listener, new CellInfoUpdateCallback());
        final List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
        // getAllCellInfo can return null; an empty list lets callers iterate without a check.
        if (allCellInfo == null) {
            return new ArrayList<CellInfo>();
        }
        return allCellInfo;
    }
}
