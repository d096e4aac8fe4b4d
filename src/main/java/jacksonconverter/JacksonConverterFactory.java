/*
 * Serves as a Retrofit converter factory that turns request bodies into JSON and response bodies
 * into objects with one Jackson ObjectMapper. For each declared type it builds a JavaType from the
 * mapper's TypeFactory. It then hands a writer or reader bound to that type to the matching
 * converter, so generic types keep their parameters.
 */
package jacksonconverter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JacksonConverterFactory extends Converter.Factory {

  public static JacksonConverterFactory create(ObjectMapper mapper) {
    // Fails fast on a null mapper before any converter is made.
    if (mapper == null) throw new NullPointerException("mapper == null");
    return new JacksonConverterFactory(mapper);
  }

  public final ObjectMapper mapper;

  public JacksonConverterFactory(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public Converter requestBodyConverter(
      Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations,
      Retrofit retrofit) {
    JavaType javaType = mapper.getTypeFactory().constructType(type);
    ObjectWriter writer = mapper.writerFor(javaType);

    return new JacksonRequestBodyConverter(writer);
  }

  @Override
  public Converter responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    JavaType javaType = mapper.getTypeFactory().constructType(type);
    ObjectReader reader = mapper.readerFor(javaType);

    return new JacksonResponseBodyConverter(reader);
  }
}
