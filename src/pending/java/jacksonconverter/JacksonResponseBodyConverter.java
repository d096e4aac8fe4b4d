package jacksonconverter;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class JacksonResponseBodyConverter implements Converter {

  public final ObjectReader reader;

  public JacksonResponseBodyConverter(ObjectReader reader) {
    this.reader = reader;
  }

  public Object convertBody(ResponseBody body) throws JsonMappingException {
    try {
      return reader.z(body.charStream());
    } finally {
      body.close();
    }
  }

  @Override
  public Object convert(Object value) throws JsonMappingException {
    return convertBody((ResponseBody) value);
  }
}
