/*
 * Base for the config section readers. Subclasses implement the typed deserialize, and the untyped
 * overload casts its argument and calls it. readString reads the text of one element, and
 * readBoolean and readInt turn raw values into typed ones, falling back to a default.
 */
package games.my.mrgs.internal.settings;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class XmlDeserializer<R> {

    /**
     * Casts its argument to XmlPullParser, so anything else throws ClassCastException.
     */
    public Object deserialize(@NonNull Object parser) throws Exception {
        return deserialize((XmlPullParser) parser);
    }

    public abstract R deserialize(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException, JSONException;

    @NonNull
    private String readText(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.next() == XmlPullParser.TEXT) {
            String result = parser.getText();
            parser.nextTag();
            return result;
        } else {
            return "";
        }
    }

    /**
     * A Boolean is returned as is, a String is true only for "true" in any case, and null or any
     * other type gives the default.
     */
    public boolean readBoolean(@Nullable Object object, boolean defaultValue) {
        if (object instanceof Boolean) {
            return (Boolean) object;
        } else if (object instanceof String) {
            return Boolean.parseBoolean((String) object);
        } else {
            return defaultValue;
        }
    }

    /**
     * "12" gives 12; text that fails to parse is logged and gives the default.
     */
    public int readInt(@Nullable Object object, int defaultValue) {
        if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof String) {
            try {
                return Integer.parseInt((String) object);
            } catch (Exception e) {
                Log.e("MRGService", "Couldn't read int: " + object, e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @NonNull
    public String readString(@NonNull XmlPullParser parser, String tagName)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result.trim();
    }
}
