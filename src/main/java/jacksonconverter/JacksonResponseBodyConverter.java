/*
 * Reads a response body as characters into the type bound to its ObjectReader.
 */
package jacksonconverter;

import com.fasterxml.jackson.databind.ObjectReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

public final class JacksonResponseBodyConverter implements Converter {

  public final ObjectReader reader;

  public JacksonResponseBodyConverter(ObjectReader reader) {
    this.reader = reader;
  }

  public Object convertBody(ResponseBody body) throws IOException {
    try {
      return reader.readValue(body.charStream());
    } finally {
      // Closing in finally releases the body even when parsing throws.
      body.close();
    }
  }

  @Override
  public Object convert(Object value) throws IOException {
    // Retrofit passes a ResponseBody here; any other type fails with ClassCastException.
    return convertBody((ResponseBody) value);
  }
}
