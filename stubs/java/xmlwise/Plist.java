/*
 * Stand-in for the xmlwise plist library, which no registry serves: the two calls the game makes,
 * reading an XML property list into plain Java maps, lists and values and writing a map as one,
 * handed on to dd-plist (com.googlecode.plist).
 */
package xmlwise;

import com.dd.plist.NSObject;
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
        Object value = PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)).toJavaObject();
        if (!(value instanceof Map))
            throw new IllegalArgumentException("The property list holds no dictionary");
        return (Map<String, Object>) value;
    }

    public static String toPlist(Object map)
    {
        return NSObject.fromJavaObject(map).toXMLPropertyList();
    }
}
