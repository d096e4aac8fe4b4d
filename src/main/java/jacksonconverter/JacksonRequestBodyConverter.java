/*
 * Serializes a value to JSON bytes with a type-bound ObjectWriter and wraps them in an OkHttp
 * RequestBody labeled as UTF-8 JSON.
 */
package jacksonconverter;

import com.fasterxml.jackson.databind.ObjectWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

import java.io.IOException;

public final class JacksonRequestBodyConverter implements Converter {
  public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

  public final ObjectWriter writer;

  public JacksonRequestBodyConverter(ObjectWriter writer) {
    this.writer = writer;
  }

  @Override
  public RequestBody convert(Object value) throws IOException {
    // Jackson writes these bytes as UTF-8, matching the charset in MEDIA_TYPE.
    byte[] bytes = writer.writeValueAsBytes(value);
    return RequestBody.create(MEDIA_TYPE, bytes);
  }
}
