/*
 * Asks the repository for the list of cards, passing null as the request body, and returns
 * whatever that call yields.
 */
package spay.payment

import spay.sdk.domain.model.request.ListOfCardsRequestBody

internal class ListOfCardsContinuation(
    private val repository: ListOfCardsRepository
) {
    private var requestBody: ListOfCardsRequestBody? = null
    private var result: Any? = null
    private var owner: ListOfCardsRepository = repository
    private var label: Int = 0

    suspend fun run(): Any? {
        return repository.getListOfCards(null)
    }
}
