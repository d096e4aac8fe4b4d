/*
 * Sends server-data requests only while a current user id is present; with no user, the call is
 * dropped without error. loadData does nothing until enable has been called, and the shown code
 * never clears enabled.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

public final class ServerDataEvents extends MRGSServerData {

    public boolean enabled;

    @Override
    public void bonusInformer(@NonNull String bonusId) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            final MRGSMap request = new MRGSMap();
            request.put("GET", new MRGSMap("action", "BonusInformer"));
            request.put("POST", new MRGSMap("BonusId", bonusId));
            MRGSTransferManager.enqueueRequest(request);
        }
    }

    /**
     * Enqueues a request whose GET action is the given name and whose POST map is empty; for
     * example, loadData sends action ServerData.
     */
    public final void sendServerEvent(@NonNull String name) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            final MRGSMap request = new MRGSMap();
            request.addObject("GET", new MRGSMap("action", name));
            request.addObject("POST", new MRGSMap());
            MRGSTransferManager.enqueueRequest(request);
        }
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void loadData() {
        if (enabled) {
            sendServerEvent("ServerData");
        }
    }
}
