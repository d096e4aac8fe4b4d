/*
 * Makes a local session id from a random UUID and dispatches it to the store as a
 * SetLocalSessionId action.
 */
package spay.payment

import java.io.IOException
import java.util.UUID

internal class LocalSessionIdGenerator(
    private val reducer: SdkReducer
) {
    @Throws(IOException::class)
    fun generateLocalSessionId() {
        // The 32 hex digits left after removing the dashes are cut to the first 12 and uppercased.
        UUID.randomUUID()
            .toString()
            .replace("-", "")
            .take(12)
            .uppercase()
            .run { SetLocalSessionId(this) }
            .let { (reducer as SdkStore).dispatch(it) }
    }
}
