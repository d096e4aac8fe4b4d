package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway listCards and listPaymentAccounts request.
 */
class ListOfCardsRequestBody
