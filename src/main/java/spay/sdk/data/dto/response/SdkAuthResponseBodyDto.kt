package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway sdkAuth call, as Gson reads it.
 */
class SdkAuthResponseBodyDto
