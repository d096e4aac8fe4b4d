package xmlwise;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the xmlwise plist library (not served): the two calls the game makes, reading an
 * XML property list into a map and writing a map as one, handed on to dd-plist.
 */
public final class Plist
{
    private Plist() {}

    @SuppressWarnings("unchecked")
    public static Map<String, Object> fromXml(String xml) throws Exception
    {
        Object value = PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)).toJavaObject();
        if (!(value instanceof Map))
            throw new IllegalArgumentException("The property list holds no dictionary");
        return (Map<String, Object>) value;
    }

    public static String toPlist(Map<String, Object> map)
    {
        return NSObject.fromJavaObject(map).toXMLPropertyList();
    }
}
