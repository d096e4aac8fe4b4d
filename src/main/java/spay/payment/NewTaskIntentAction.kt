/*
 * Sets the wrapped intent's flags to exactly FLAG_ACTIVITY_NEW_TASK, replacing any flags set
 * earlier.
 */
package spay.payment

import android.content.Intent

class NewTaskIntentAction(private val intent: Intent) : () -> Unit {
    override fun invoke() {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
}
