/*
 * Hosts the Didomi consent notice in its own activity. onCreate hands the activity to Didomi
 * through setupUI, and the listener closes the activity once the notice is hidden. The launch
 * helper starts it from any caller activity.
 */
package games.my.mrgs.didomi.internal.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.ShowNoticeEvent

internal class ProxyNoticeActivity : BaseProxyActivity() {

    override var didomiListener: EventListener? = object : EventListener() {
        override fun hideNotice(event: HideNoticeEvent) {
            // A hide event alone is not enough to close the activity; it closes only if Didomi
            // also reports that the notice is no longer visible.
            if (!Didomi.getInstance().isNoticeVisible()) {
                this@ProxyNoticeActivity.closeActivity()
            }
        }

        override fun showNotice(event: ShowNoticeEvent) {
            super.showNotice(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Didomi.getInstance().setupUI(this)
    }

    companion object {
        internal fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ProxyNoticeActivity::class.java))
        }
    }
}
