/*
 * Holds the shared SDK settings: the service options, the raw ExternalSDK attribute maps, and
 * module parameters keyed by their class. readXmlConfig opens the config asset, and parse walks
 * the root element, then the Options section through OptionsXmlDeserializer, then the ExternalSDK
 * section through ExternalSDKDeserializer. saveSettings stores the options in SharedPreferences as
 * JSON that is encoded and then Base64'd, and readLatestOptions reverses those steps.
 * latestOptions falls back to that stored copy when nothing is held in memory, and getDefault
 * returns the one instance built in the static block.
 */
package games.my.mrgs.internal.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.KeyTable;
import torberel.ComplianceController;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGSSettings {

    private static final MRGSSettings DEFAULT;
    private static final String TAG = MRGSSettings.class.getSimpleName();
    private static final String CONFIG_FILE_NAME = "MRGService.xml";
    private static final String CONFIG_TAG_ROOT = "MRGService";
    private static final String SERVICE_PREF_NAME = "MRGService";
    private static final String SERVICE_PARAMS_KEY = "service_params";

    static {
        DEFAULT = new MRGSSettings();
    }

    /**
     * Public only so that tests can build separate instances; other code uses getDefault.
     */
    @VisibleForTesting
    public MRGSSettings() {
    }

    @NonNull
    public static MRGSSettings getDefault() {
        return DEFAULT;
    }

    @NonNull
    private final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> modulesParams = new HashMap<>();

    @Nullable
    private MRGServiceParams serviceParams;

    @NonNull
    private Map<String, JSONObject> xmlParams = new HashMap<>();

    /**
     * The sections must come in a fixed order: root, then Options, then ExternalSDK. Any
     * exception, including the IllegalArgumentException for a missing platform, is logged,
     * reported as an SDK problem, and gives false. A failure inside ExternalSDK leaves
     * serviceParams already replaced while xmlParams keeps its old value, and the stream is closed
     * on every path.
     */
    private boolean parse(@NonNull InputStream inputStream, @NonNull String appId, @NonNull String appSecret)
            throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(inputStream));

        try {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, CONFIG_TAG_ROOT);
            // Moves from the root start tag to the first child element, which must be Options.
            parser.nextTag();

            serviceParams = OptionsXmlDeserializer.newInstance(appId, appSecret).deserialize(parser);
            // Skips whitespace after the Options end tag; anything other than the ExternalSDK
            // start tag makes that deserializer's require throw.
            parser.nextTag();

            xmlParams = ExternalSDKDeserializer.newInstance().deserialize(parser);
            return true;
        } catch (Exception e) {
            MRGSLog.error(e);

            ComplianceController.getInstance()
                    .addSdkProblem("MRGService.xml", e.getLocalizedMessage());
            return false;
        } finally {
            inputStream.close();
        }
    }

    @Nullable
    private MRGServiceParams readLatestOptions(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SERVICE_PREF_NAME, Context.MODE_PRIVATE);
        String encodedSettings = preferences.getString(SERVICE_PARAMS_KEY, null);
        if (MRGSStringUtils.isEmpty(encodedSettings)) {
            return null;
        }

        // Built the same way as in saveSettings; the two must match for the stored bytes to
        // decode.
        final String prefEncrypt = KeyTable.xorToString(KeyTable.keyFour);

        byte[] decoded = Base64.decode(encodedSettings, Base64.DEFAULT);
        byte[] bytes = MRGS.decode(decoded, prefEncrypt.getBytes());

        try {
            // new String(bytes) uses the default charset, like getBytes() in saveSettings.
            JSONObject json = new JSONObject(new String(bytes));
            return MRGServiceParams.from(json);
        } catch (JSONException e) {
            MRGSLog.d("MRGService#readLatestOptions: " + e);
        }
        return null;
    }

    @NonNull
    public Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> getExtSdkOptions() {
        // Returns the internal map itself, so changes made by callers affect these settings.
        return modulesParams;
    }

    @Nullable
    public MRGServiceParams getOptions() {
        return serviceParams;
    }

    @NonNull
    public Map<String, JSONObject> getXmlParams() {
        return xmlParams;
    }

    /**
     * Lists only the top level of the assets folder and needs an exact name match; any error is
     * logged and gives false.
     */
    public boolean isXmlConfigExist(@NonNull Context context) {
        try {
            String[] files = context.getAssets().list("");
            List<String> list = Arrays.asList(files);
            return list.contains(CONFIG_FILE_NAME);
        } catch (IOException e) {
            MRGSLog.d(
                    TAG + " couldn't check the " + CONFIG_FILE_NAME + " - " + e.getMessage()
            );
        } catch (Throwable e) {
            MRGSLog.error(TAG + " " + CONFIG_FILE_NAME + " other error - " + e.getMessage());
        }
        return false;
    }

    @Nullable
    public MRGServiceParams latestOptions(@NonNull Context context) {
        MRGServiceParams result = serviceParams;
        if (result == null) {
            synchronized (this) {
                result = serviceParams;
                if (result == null) {
                    result = serviceParams = readLatestOptions(context);
                }
            }
        }
        return result;
    }

    /**
     * A missing asset shows up as an IOException here, which is logged and gives false; otherwise
     * the result of parse is returned.
     */
    public boolean readXmlConfig(@NonNull Context context, @NonNull String appId, @NonNull String appSecret) {
        try {
            InputStream inputStream = context.getAssets().open(CONFIG_FILE_NAME);
            return parse(inputStream, appId, appSecret);
        } catch (IOException e) {
            MRGSLog.d(
                    TAG + " couldn't check the " + CONFIG_FILE_NAME + " - " + e.getMessage()
            );
        } catch (Throwable e) {
            MRGSLog.error(TAG + " " + CONFIG_FILE_NAME + " other error - " + e.getMessage());
        }
        return false;
    }

    /**
     * Does nothing without options; apply() writes the preferences asynchronously.
     */
    public void saveSettings(@NonNull Context context) {
        if (serviceParams == null) {
            return;
        }

        try {
            final String prefEncrypt = KeyTable.xorToString(KeyTable.keyFour);

            byte[] appsArray = serviceParams.toJson().toString().getBytes();
            byte[] model = MRGS.encode(appsArray, prefEncrypt.getBytes());

            String encodedSettings = Base64.encodeToString(model, Base64.DEFAULT);

            SharedPreferences preferences = context.getSharedPreferences(SERVICE_PREF_NAME, Context.MODE_PRIVATE);
            preferences.edit().putString(SERVICE_PARAMS_KEY, encodedSettings).apply();
        } catch (JSONException e) {
            MRGSLog.d("MRGService#saveSettings: " + e);
        }
    }

    /**
     * A null or empty list is ignored and null entries are skipped. Each entry's copy() is stored
     * under its class, so of two params of the same class the later one wins.
     */
    public void setExtSdkOptions(@Nullable List<MRGSModuleParams> options) {
        if (options == null || options.isEmpty()) {
            return;
        }
        for (MRGSModuleParams params : options) {
            if (params == null) {
                continue;
            }
            modulesParams.put(params.getClass(), params.copy());
        }
    }

    public void setOptions(@NonNull MRGServiceParams params) {
        // latestOptions returns this value and saveSettings writes it.
        serviceParams = params;
    }
}
