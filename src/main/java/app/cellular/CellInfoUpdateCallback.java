package app.cellular;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/** Asks the modem for fresh cell info; the scanner reads it on its next call. */
public final class CellInfoUpdateCallback extends TelephonyManager.CellInfoCallback {
    @Override
    public void onCellInfo(List<CellInfo> cellInfo) {
    }
}
