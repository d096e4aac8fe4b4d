package spay.sdk.data.dto.response.listOfCards

/**
 * Reply of the sdk-gateway listCards and listPaymentAccounts call, as Gson reads it.
 */
class ListOfCardsResponseBodyDto
