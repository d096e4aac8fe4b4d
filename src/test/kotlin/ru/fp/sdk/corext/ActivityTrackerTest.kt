/*
 * Checks that ActivityTracker2 drops activities on detach and clearAll and takes its fragment
 * lifecycle callbacks off each one. The test registers the callbacks and puts each activity into
 * activityMap by hand, and adds fragments only after detach and clearAll. The attach counter
 * staying at zero shows the callbacks were removed from both activities.
 */
package ru.fp.sdk.corext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest {
    /**
     * Counts onFragmentAttached calls across every tracked activity.
     */
    private var attached = 0
    private val callbacks = object : FragmentCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
            attached++
        }
    }
    /**
     * Dispatchers.Unconfined runs launched work at once on the calling thread, so the tracker's
     * work is done when each call returns.
     */
    private val tracker = ActivityTracker2(LaunchScope(CoroutineScope(Dispatchers.Unconfined)), StateBox(MutableStateFlow(null)), object : SessionCallback {}, callbacks)

    private fun tracked(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
        // Adds the entry by assigning a new map, since a StateFlow only sees a change through a
        // new value.
        tracker.activityMap.value = tracker.activityMap.value + (activity to Placeholder(activity))
        return activity
    }

    @Test
    fun detachAndClearReleaseTheActivitiesAndTheirFragmentCallbacks() {
        val first = tracked()
        val second = tracked()

        // detach removes only the activity it is given.
        tracker.detach(first)
        assertEquals(setOf(second), tracker.activityMap.value.keys)
        tracker.clearAll()
        assertEquals(emptySet<Any>(), tracker.activityMap.value.keys)

        // commitNow attaches the fragment at once, so any callbacks still registered would be
        // counted here.
        first.supportFragmentManager.beginTransaction().add(Fragment(), "a").commitNow()
        second.supportFragmentManager.beginTransaction().add(Fragment(), "b").commitNow()
        assertEquals(0, attached)
    }
}
