package spay.sdk.domain.model.request

/**
 * Body of the sdkAuth request.
 */
class SdkAuthRequestBody
