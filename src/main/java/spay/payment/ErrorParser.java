/*
 * Parses an HTTP error response body as JSON into an SPayErrorDto, creating a new Gson on each
 * call.
 */
package spay.payment;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import spay.sdk.data.dto.response.SPayErrorDto;

public abstract class ErrorParser {
   public static final SPayErrorDto parse(ResponseBody body) {
      return new Gson()
         .fromJson(body != null ? body.charStream() : null, SPayErrorDto.class);
   }
}
