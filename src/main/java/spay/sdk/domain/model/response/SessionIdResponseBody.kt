package spay.sdk.domain.model.response

import spay.sdk.data.dto.response.SessionIdResponseBodyDto

/** The session reply as the use cases read it: the same fields as its DTO. */
typealias SessionIdResponseBody = SessionIdResponseBodyDto
