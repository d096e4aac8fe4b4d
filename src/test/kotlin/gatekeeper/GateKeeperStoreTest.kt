/*
 * Checks that GateKeeperStore keeps one flag list per app name, lets a later duplicate name win,
 * returns null for an unknown app and replaces the list on a new set.
 */
package gatekeeper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GateKeeperStoreTest {

    @Test
    fun keepsAndReturnsTheFlagsOfEachApp() {
        val store = GateKeeperStore()
        store.setGateKeepers("app", listOf(GateKeeper("shop", false), GateKeeper("chat", true), GateKeeper("shop", true)))
        store.setGateKeepers("other", listOf(GateKeeper("chat", false)))

        // The duplicate "shop" keeps its later value true. The result is compared as a set, so its
        // order is not checked.
        assertEquals(setOf(GateKeeper("shop", true), GateKeeper("chat", true)), store.getGateKeepers("app")!!.toSet())
        assertEquals(listOf(GateKeeper("chat", false)), store.getGateKeepers("other"))
        // An app never set gives null, not an empty list.
        assertNull(store.getGateKeepers("unknown"))

        // A new list replaces the app's flags
        store.setGateKeepers("app", listOf(GateKeeper("chat", false)))
        assertEquals(listOf(GateKeeper("chat", false)), store.getGateKeepers("app"))
    }
}
