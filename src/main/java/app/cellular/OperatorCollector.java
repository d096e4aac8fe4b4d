/*
 * Reports the current operator's mobile network code as a decimal string under ParameterKey.K. It
 * rejects a missing TelephonyManager and an absent SIM card, and maps the operator string "00000"
 * to "00". Otherwise it parses the digits after the first three. When the operator string has
 * three characters or fewer, it falls back to the configuration's mnc. A parsing failure becomes a
 * CollectionException.
 */
package app.cellular;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class OperatorCollector
        extends Refund {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public OperatorCollector(Context context, TelephonyManager telephonyManager) {
        super(ParameterKey.K);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public Serializable createPayload() {
        try {
            if (telephonyManager == null) {
                throw new CollectionException("mTelephonyManager == null");
            }

            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                throw new CollectionException("Sim card is not inserted");
            }

            String networkOperator = telephonyManager.getNetworkOperator();

            // Only the exact string "00000" gets this fixed answer; other all-zero forms are still
            // parsed below.
            if (networkOperator.equals("00000")) return "00";

            try {
                if (!networkOperator.isEmpty() && networkOperator.length() > 3)
                    // the first three digits are the MCC, the rest is the MNC
                    return String.valueOf(Integer.parseInt(networkOperator.substring(3)));

                // Example: an empty operator string, or one such as "250", returns the
                // configuration's mnc instead.
                return String.valueOf(context.getResources().getConfiguration().mnc);
            } catch (Exception e) {
                // A non-numeric suffix fails with NumberFormatException, which is turned into a
                // CollectionException with the same message.
                throw new CollectionException(e.getMessage());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
