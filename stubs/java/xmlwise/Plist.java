/*
 * Stand-in for the xmlwise plist library, which no registry serves: reads an XML property list into
 * plain Java maps, lists and values, handing the parsing to dd-plist (com.googlecode.plist).
 */
package xmlwise;

import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Plist
{
    private Plist() {}

    /** The root dictionary of an XML property list; throws when the text is no dictionary plist. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> fromXml(String xml) throws Exception
    {
        return (Map<String, Object>) PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)).toJavaObject();
    }
}
