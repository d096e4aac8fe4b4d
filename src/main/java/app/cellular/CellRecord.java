/*
 * Turns Android CellInfo objects into immutable records of technology, cell and location ids,
 * operator codes, measurement time, connection status and signal. fromCellInfo computes the
 * wall-clock time and the status, then dispatches by concrete subtype to a newInstance overload
 * for that technology. The overloads share readMasked and readOperatorCode, which turn the
 * platform's Integer.MAX_VALUE unavailable marker into -1 or null, and sanitizeDbm. Equality looks
 * only at technology, cell id and location code.
 */
package app.cellular;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Description of an individual cell.
 */
public final class CellRecord implements CellData {
    /**
     * Label set by the newInstance overload: LTE, GSM, CDMA, UMTS for WCDMA cells, TD-SCDMA or NR.
     */
    public final String technology;

    //Cell id (CID, CI, NCI or CDMA base station id). An invalid value is set to -1
    public final long cellId;

    //Location code: LAC, TAC or CDMA network id. An invalid value is set to -1
    public final int locationCode;

    //Mobile country code (MCC); for CDMA - system id
    public final String mcc;

    //Mobile network code (MNC); null for CDMA
    public final String mnc;

    //Время измерения ячейки в миллисекундах
    public final long timestamp;

    //Статус связи вышки сотовой сети с мобильной сетью
    public final ConnectionStatus connectionStatus;

    //Уровень сигнала (CellSignalStrength#getLevel)
    public final int signalLevel;

    //Signal strength in dBm, value ∈[-150; -1], otherwise 0
    public final int signalDbm;

    /**
     * Stores every value as given with no checks; the overloads do masking, null handling and dBm
     * clamping before calling it.
     */
    public CellRecord(String technology, long cellId, int locationCode, String mcc, String mnc,
                       long timestamp, ConnectionStatus connectionStatus, int signalLevel,
                       int signalDbm) {
        this.technology = technology;
        this.cellId = cellId;
        this.locationCode = locationCode;
        this.mcc = mcc;
        this.mnc = mnc;
        this.timestamp = timestamp;
        this.connectionStatus = connectionStatus;
        this.signalLevel = signalLevel;
        this.signalDbm = signalDbm;
    }

    /**
     * Keeps a reading only inside [-150, -1]: -85 stays -85, while -200, a positive value or
     * Integer.MAX_VALUE becomes 0.
     */
    public static int sanitizeDbm(int value) {
        return (value >= -150 && value <= -1) ? value : 0;
    }

    public static CellRecord newInstance(CellInfoLte cell, long offset,
                                                       ConnectionStatus status) {
        final CellIdentityLte id = cell.getCellIdentity();
        // CI keeps its low 28 bits and TAC its low 16; an unavailable reading becomes -1 instead.
        final int cellId = readMasked(id::getCi, 0xFFFFFFF);
        final int locationCode = readMasked(id::getTac, 0xFFFF);
        final String mcc;
        final String mnc;
        // From API 28 the string getters are used and may yield null; older releases go through
        // the integer getters and readOperatorCode.
        if (Build.VERSION.SDK_INT >= 28) {
            mcc = id.getMccString();
            mnc = id.getMncString();
        } else {
            mcc = readOperatorCode(id::getMcc);
            mnc = readOperatorCode(id::getMnc);
        }

        final CellSignalStrengthLte ss = cell.getCellSignalStrength();
        return new CellRecord("LTE", cellId, locationCode, mcc, mnc,
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord newInstance(CellInfoGsm cell, long offset,
                                                       ConnectionStatus status) {
        final CellIdentityGsm id = cell.getCellIdentity();
        // GSM CID and LAC are both masked to 16 bits.
        final int cellId = readMasked(id::getCid, 0xFFFF);
        final int locationCode = readMasked(id::getLac, 0xFFFF);
        final String mcc;
        final String mnc;
        if (Build.VERSION.SDK_INT >= 28) {
            mcc = id.getMccString();
            mnc = id.getMncString();
        } else {
            mcc = readOperatorCode(id::getMcc);
            mnc = readOperatorCode(id::getMnc);
        }

        final CellSignalStrengthGsm ss = cell.getCellSignalStrength();
        return new CellRecord("GSM", cellId, locationCode, mcc, mnc,
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord newInstance(CellInfoCdma cell, long offset,
                                                       ConnectionStatus status) {

        final CellIdentityCdma id = cell.getCellIdentity();
        // Base station id and network id are each masked to 16 bits.
        final int cellId = readMasked(id::getBasestationId, 0xFFFF);
        final int locationCode = readMasked(id::getNetworkId, 0xFFFF);
        // No API-level branch here, so the code is always a decimal string from the integer
        // getter, or null.
        final String mcc = readOperatorCode(id::getSystemId);

        final CellSignalStrengthCdma ss = cell.getCellSignalStrength();
        return new CellRecord("CDMA", cellId, locationCode, mcc, null,
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord newInstance(CellInfoWcdma cell, long offset,
                                                       ConnectionStatus status) {
        final CellIdentityWcdma id = cell.getCellIdentity();
        // WCDMA CID keeps 28 bits like the LTE CI, while LAC keeps 16.
        final int cellId = readMasked(id::getCid, 0xFFFFFFF);
        final int locationCode = readMasked(id::getLac, 0xFFFF);
        final String mcc;
        final String mnc;
        if (Build.VERSION.SDK_INT >= 28) {
            mcc = id.getMccString();
            mnc = id.getMncString();
        } else {
            mcc = readOperatorCode(id::getMcc);
            mnc = readOperatorCode(id::getMnc);
        }

        final CellSignalStrengthWcdma ss = cell.getCellSignalStrength();
        return new CellRecord("UMTS", cellId, locationCode, mcc, mnc,
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord newInstance(CellInfoTdscdma cell, long offset,
                                                       ConnectionStatus status) {
        final CellIdentityTdscdma id = cell.getCellIdentity();
        // Reads MCC and MNC strings directly; fromCellInfo routes such cells here only on API 29
        // or later.
        final int cellId = readMasked(id::getCid, 0xFFFFFFF);
        final int locationCode = readMasked(id::getLac, 0xFFFF);

        final CellSignalStrength ss = cell.getCellSignalStrength();
        return new CellRecord("TD-SCDMA", cellId, locationCode, id.getMccString(), id.getMncString(),
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord newInstance(CellInfoNr cell, long offset,
                                                       ConnectionStatus status) {
        final CellIdentityNr id = (CellIdentityNr) cell.getCellIdentity();
        // getNci returns a long, so the boxed result is unboxed as Long; Long.MAX_VALUE becomes
        // -1, otherwise the id keeps its low 36 bits, which is why cellId is a long.
        final ValueProvider nciProvider = id::getNci;
        final long nci = (Long) nciProvider.get();
        final long cellId = nci != Long.MAX_VALUE ? nci & 0xFFFFFFFFFL : -1L;
        // NR TAC keeps 24 bits rather than the 16 used by the other technologies.
        final int locationCode = readMasked(id::getTac, 0xFFFFFF);

        final CellSignalStrength ss = cell.getCellSignalStrength();
        return new CellRecord("NR", cellId, locationCode, id.getMccString(), id.getMncString(),
                offset, status, ss.getLevel(),
                sanitizeDbm(ss.getDbm()));
    }

    public static CellRecord fromCellInfo(CellInfo cell, long elapsedRealtime,
                                                    long time) {
        // getTimeStamp is nanoseconds on the elapsed-realtime clock, so elapsedRealtime minus it
        // in ms is the cell's age, and time minus that age is the measurement time; e.g. time
        // 1,000,000, elapsedRealtime 50,000 and a stamp of 45,000,000,000 ns give age 5,000 and
        // offset 995,000.
        final long offset =
                (time - (elapsedRealtime - TimeUnit.NANOSECONDS.toMillis(cell.getTimeStamp())));
        final ConnectionStatus status;
        // On API 28+ status 1 maps to Primary and 2 to Secondary; any other value, like every
        // older release, falls back to isRegistered: Primary if registered, else None.
        if (Build.VERSION.SDK_INT >= 28) {
            int cellConnectionStatus = cell.getCellConnectionStatus();
            if (cellConnectionStatus == 1) { //primary
                status = ConnectionStatus.Primary;
            } else if (cellConnectionStatus == 2) {
                status = ConnectionStatus.Secondary;
            } else if ((cell.isRegistered())) {
                status = ConnectionStatus.Primary;
            } else {
                status = ConnectionStatus.None;
            }
        } else if (cell.isRegistered()) {
            status = ConnectionStatus.Primary;
        } else {
            status = ConnectionStatus.None;
        }

        // Subtypes are tested in this order; TD-SCDMA and NR match only on API 29+, and any
        // unmatched cell returns null, so callers must expect a null record.
        if (cell instanceof CellInfoGsm) {
            return newInstance((CellInfoGsm) cell, offset, status);
        } else if (cell instanceof CellInfoLte) {
            return newInstance((CellInfoLte) cell, offset, status);
        } else if (cell instanceof CellInfoCdma) {
            return newInstance((CellInfoCdma) cell, offset, status);
        } else if (cell instanceof CellInfoWcdma) {
            return newInstance((CellInfoWcdma) cell, offset, status);
        } else if (Build.VERSION.SDK_INT >= 29 &&
                cell instanceof CellInfoTdscdma) {
            return newInstance((CellInfoTdscdma) cell, offset, status);
        } else if (Build.VERSION.SDK_INT >= 29 &&
                cell instanceof CellInfoNr) {
            return newInstance((CellInfoNr) cell, offset, status);
        }
        return null;
    }

    public static String readOperatorCode(ValueProvider osCall) {
        // The provider must return a boxed int; 250 becomes "250", Integer.MAX_VALUE becomes null,
        // and String.valueOf adds no leading zeros.
        int value = (Integer) osCall.get();
        if (value != Integer.MAX_VALUE) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * Calls OS to read a value and masks it if a OS value does not equal to {@see Integer.MAX_VALUE}.
     */
    public static int readMasked(ValueProvider osCall, int mask) {
        // For example 0x1234ABCD with mask 0xFFFFFFF gives 0x234ABCD; every mask used is positive,
        // so a masked result is never negative and -1 stays distinct.
        int value = (Integer) osCall.get();
        if (value != Integer.MAX_VALUE) {
            return value & mask;
        }
        return -1; //invalid value
    }

    /**
     * Operator codes, time, status and signal are ignored, so repeated measurements of one cell
     * count as duplicates in hash-based collections.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CellRecord that = (CellRecord) o;
        return cellId == that.cellId &&
                locationCode == that.locationCode &&
                technology.equals(that.technology);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(technology, cellId, locationCode);
    }
}
