/*
 * ApiResult case marking a failed call, built from an error message.
 */
package spay.payment

class ErrorResult(
    errorMessage: String
) : ApiResult()
