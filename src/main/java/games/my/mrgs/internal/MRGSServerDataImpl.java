/*
 * Sends server-data requests to MRGSTransferManager as a map whose GET part names the action and
 * whose POST part carries the parameters, and skips them while no current user id is present.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSServerDataImpl extends MRGSServerData {

    /**
     * Set only by enable and never cleared. loadData does nothing until then, while bonusInformer
     * does not check it.
     */
    private boolean enabled;

    private void loadDataWithActionId(final String action) {
        // Without a current user id the request is dropped silently, with no log entry.
        if (!MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) return;
        MRGSMap map = new MRGSMap();
        map.addObject("GET", new MRGSMap("action", action));
        map.addObject("POST", new MRGSMap());
        MRGSTransferManager.processRequest(map);
    }

    @Override
    public void bonusInformer(String bonusId) {
        if (!MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) return;
        MRGSMap map = new MRGSMap();
        map.put("GET", new MRGSMap("action", "BonusInformer"));
        map.put("POST", new MRGSMap("BonusId", bonusId));
        MRGSTransferManager.processRequest(map);
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void loadData() {
        if (enabled) loadDataWithActionId("ServerData");
    }

}
