/*
 * Adapts the transfer manager's load callback so that both a successful and a failed load end in
 * the same abstract onPurchaseEvent, discarding every argument.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

public abstract class PurchaseCallbackBase implements MRGSTransferManager.DataLoadCallback {
    @Override
    final public void onLoadSuccess(String url, MRGSMap response) {
        onPurchaseEvent();
    }

    @Override
    final public void onLoadError(MRGSMap request, String error, MRGSMap response) {
        onPurchaseEvent();
    }

    public abstract void onPurchaseEvent();
}
