/*
 * One JUnit test of JacksonConverterFactory inside Retrofit. It takes the generic type List<Hero>
 * from the heroes() method by reflection and reads a JSON array into Hero objects with the
 * response converter. It then writes the list back with the request converter and checks the
 * content type and the exact text.
 */
package jacksonconverter;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JacksonConverterFactoryTest {

  /**
   * Public fields let the default ObjectMapper bind the object without getters. The class is
   * static so Jackson can create it without an outer instance.
   */
  public static class Hero {
    public String name;
    public int level;
  }

  /**
   * Retrofit.Builder requires a base url; the test makes no request.
   */
  private final Retrofit retrofit = new Retrofit.Builder()
      .baseUrl("http://localhost/")
      .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
      .build();

  @Test
  public void bodyTurnsIntoObjectsAndBack() throws Exception {
    // getGenericReturnType keeps the type argument, so the type is List<Hero>, which a class
    // literal cannot express.
    Type heroes = JacksonConverterFactoryTest.class.getMethod("heroes").getGenericReturnType();

    Converter<ResponseBody, List<Hero>> reader = retrofit.responseBodyConverter(heroes, new Annotation[0]);
    List<Hero> list = reader.convert(ResponseBody.create(MediaType.get("application/json"),
        "[{\"name\":\"Archer\",\"level\":3},{\"name\":\"Knight\",\"level\":7}]"));
    assertEquals(Arrays.asList("Archer", "Knight"), Arrays.asList(list.get(0).name, list.get(1).name));
    assertEquals(7, list.get(1).level);

    Converter<List<Hero>, RequestBody> writer = retrofit.requestBodyConverter(heroes, new Annotation[0], new Annotation[0]);
    RequestBody body = writer.convert(list);
    Buffer buffer = new Buffer();
    body.writeTo(buffer);
    assertEquals("application/json; charset=UTF-8", body.contentType().toString());
    // Writing gives back the input text byte for byte, including the field order name then level.
    assertEquals("[{\"name\":\"Archer\",\"level\":3},{\"name\":\"Knight\",\"level\":7}]", buffer.readUtf8());
  }

  /**
   * Carries the return type for the reflection above; the test never calls it.
   */
  public List<Hero> heroes() {
    return null;
  }
}
