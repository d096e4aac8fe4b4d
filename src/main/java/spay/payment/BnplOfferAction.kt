/*
 * Parses a BNPL plan's offer text, sends its links to the owner's events as an OfferLinksEvent,
 * and returns the parsed result. If the text is missing or the parse fails, it returns null and
 * sends nothing.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

class BnplOfferAction(private val owner: BnplViewModel) {

    suspend fun run(offerBnpl: PaymentPlanBnplResponseBody?): ResultState? {
        val offer = offerBnpl?.offerText ?: return null
        val parsed = OfferTextParser.parse(offer) ?: return null
        val events = owner.events
        val event = OfferLinksEvent(parsed.links)
        Dispatchers.IO
        events.send(event)
        return parsed
    }
}
