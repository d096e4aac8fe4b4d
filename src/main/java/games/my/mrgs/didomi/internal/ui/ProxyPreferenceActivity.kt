/*
 * Hosts the Didomi preferences screen in its own activity. launch stores an optional view name as
 * an intent extra, and onCreate reads it back and passes it to showPreferences. The listener
 * closes the activity after a hide-preferences event, once the preferences are no longer visible.
 */
package games.my.mrgs.didomi.internal.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HidePreferencesEvent

internal class ProxyPreferenceActivity : BaseProxyActivity() {

    override var didomiListener: EventListener? = object : EventListener() {
        override fun hidePreferences(event: HidePreferencesEvent) {
            if (!Didomi.getInstance().isPreferencesVisible()) {
                this@ProxyPreferenceActivity.closeActivity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when launch was called with a null view, so showPreferences then receives
        // null.
        val view = intent.getStringExtra(VIEW)
        Didomi.getInstance().showPreferences(this, view)
    }

    companion object {
        /**
         * Both launch and onCreate must use this same key for the view name to reach
         * showPreferences.
         */
        private const val VIEW = "view"

        internal fun launch(activity: Activity, view: String?) {
            val intent = Intent(activity, ProxyPreferenceActivity::class.java).apply {
                putExtra(VIEW, view)
            }
            activity.startActivity(intent)
        }
    }
}
