/*
 * Adds a LayoutFragment to a plain FragmentActivity's content container and checks that its view
 * is a FrameLayout placed as that container's first child.
 */
package spay.payment

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutFragmentTest {

    @Test
    fun showsTheEmptyContainerInItsHost() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LayoutFragment()

        // commitNow runs the transaction at once, so requireView() works on the next line.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .commitNow()

        val view = fragment.requireView()
        assertTrue(view is FrameLayout)
        assertSame(view, activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0))
    }
}
