/*
 * Reads the ExternalSDK section of the config into a map from each child element's tag name to a
 * JSONObject holding that element's attributes as trimmed strings. MRGSSettings.parse calls it
 * with the parser on the section's start tag, right after the Options section. Each child must be
 * an element carrying attributes only, with no text or nested elements inside.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ExternalSDKDeserializer extends XmlDeserializer<Map<String, JSONObject>> {

    private static final String CONFIG_TAG_EXTERNAL_SDK = "ExternalSDK";

    @VisibleForTesting
    public ExternalSDKDeserializer() {
    }

    @NonNull
    public static ExternalSDKDeserializer newInstance() {
        return new ExternalSDKDeserializer();
    }

    @Override
    public Map<String, JSONObject> deserialize(@NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException, JSONException {
        Map<String, JSONObject> results = new HashMap<>();

        parser.require(XmlPullParser.START_TAG, null, CONFIG_TAG_EXTERNAL_SDK);
        // Stops at the first end tag, at any event named ExternalSDK, or at the end of the
        // document; because readSDK consumes each child's end tag, the end tag reached should be
        // the section's own, which the require after the loop checks.
        while (parser.next() != XmlPullParser.END_TAG
                && !CONFIG_TAG_EXTERNAL_SDK.equals(parser.getName())
                && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // A repeated tag name replaces the earlier entry in the map.
            results.put(parser.getName(), readSDK(parser, parser.getName()));
        }
        parser.require(XmlPullParser.END_TAG, null, CONFIG_TAG_EXTERNAL_SDK);

        return results;
    }

    @Nullable
    private JSONObject readSDK(XmlPullParser parser, String tagName)
            throws XmlPullParserException, IOException, JSONException {
        if (parser == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        parser.require(XmlPullParser.START_TAG, null, tagName);

        for (int idx = 0, count = parser.getAttributeCount(); idx < count; idx++) {
            String name = parser.getAttributeName(idx);
            String value = parser.getAttributeValue(idx);
            result.putOpt(name.trim(), value.trim());
        }

        // nextTag must land on the child's own end tag, so a child such as <Sdk key="x"/> is read,
        // while <Sdk>text</Sdk> or a nested element makes this step throw.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result;
    }
}
