package spay.payment

/**
 * Base of the results of an API call.
 */
abstract class ApiResult
