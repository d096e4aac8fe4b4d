/*
 * Holds flag sets per app; setGateKeepers swaps in a whole set and getGateKeepers copies one out.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {
    val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>?
    {
        // An unknown app yields null, not an empty list.
        val gateKeeperByName = gateKeepersByApp.get(appId) ?: return null
        val gateKeepers = ArrayList<GateKeeper>(gateKeeperByName.size)
        for (entry in gateKeeperByName.entries) {
            gateKeepers.add(entry.value)
        }

        return gateKeepers
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeeperMap = ConcurrentHashMap<String, GateKeeper>()
        for (gate in gateKeeperList) {
            // Duplicate names keep the last one.
            gateKeeperMap.put(gate.name, gate)
        }

        // Filled before being published, so readers never see half a set.
        gateKeepersByApp.put(appId, gateKeeperMap)
    }
}
