/*
 * Collects the privacy adapters whose SDKs are present and fans allowAll and preventAll out to
 * them. The constructor adds IronSourcePrivacy first when its SDK exists. It then goes through
 * every Adapters entry, creating each by reflection and keeping it only if its SDK class exists.
 * When ironSource is present, a network that has an ironSource adapter class is skipped, except
 * MyTarget. Both fan-out methods first store the shared US privacy preference, then call each kept
 * adapter in list order.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.Reflection;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrivacyMediator {

    public static final String TAG = "PrivacyMediator";

    @NonNull
    public List libraries = new ArrayList<>();

    public PrivacyMediator(@NonNull Context context) {
        IronSourcePrivacy ironSourcePrivacy = new IronSourcePrivacy(context);

        if (ironSourcePrivacy.isLibraryExists()) {
            libraries.add(ironSourcePrivacy);
        }

        // The same existence result that decided whether IronSourcePrivacy was added also turns on
        // the skipping in createLibraries.
        createLibraries(context, ironSourcePrivacy.isLibraryExists());
    }

    public void allowAll(@NonNull Context context) {
        MRGSLog.function();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Written before the loop, so the preference holds the choice even when no adapter was
        // kept.
        prefs.edit().putString("IABUSPrivacy_String", AbstractPrivacy.OPT_IN).apply();

        for (PrivacyLibrary library : (List<PrivacyLibrary>) libraries) {
            library.allowShareData();
        }
    }

    public void preventAll(@NonNull Context context) {
        MRGSLog.function();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("IABUSPrivacy_String", AbstractPrivacy.OPT_OUT).apply();

        for (PrivacyLibrary library : (List<PrivacyLibrary>) libraries) {
            library.preventShareData();
        }
    }

    /**
     * Create exists ad network libraries in classpath.
     *
     * @param ironSourceFound true if IronSource network exists in classpath.
     */
    public final void createLibraries(@NonNull Context context, boolean ironSourceFound) {
        // Entries that share a name, such as CHARTBOOST_V8 and CHARTBOOST_V9, are each tried. Each
        // one's own class check decides whether it stays, so both are added if both classes exist.
        for (Adapters networkData : Adapters.values()) {

            PrivacyLibrary library;

            // MY_TARGET bypasses the ironSource check and is added whenever its SDK exists.
            if (networkData == Adapters.MY_TARGET) {
                library = createLibrary(networkData.privacyClass, context);
                if (library != null && library.isLibraryExists()) {
                    libraries.add(library);
                }
            } else {
                // Example: with ironSource present and UNITY_ADS, the lookup is
                // com.ironsource.adapters.unityads.UnityAdsAdapter. If that class is found, no
                // UnityAdsPrivacy is created.
                if (ironSourceFound && isIronSourceAdapterFound(networkData.name)) {
                    /* Skip creation for ironSource mediated networks */
                    MRGSLog.d(TAG + " skip creation PrivacyLibrary " + networkData.privacyClass.getName());
                } else {
                    library = createLibrary(networkData.privacyClass, context);
                    // A null result means reflective creation failed and was already logged.
                    if (library != null) {
                        if (library.isLibraryExists()) {
                            libraries.add(library);
                        } else {
                            MRGSLog.d(TAG + " " + networkData.name + " not found");
                        }
                    }
                }
            }
        }
    }

    /**
     * Instantiates an adapter through its constructor that takes exactly one Context. Any
     * Exception, such as a missing constructor or one thrown inside it, is logged and yields null.
     * Errors are not caught here.
     */
    public final PrivacyLibrary createLibrary(Class clazz, Context context) {
        PrivacyLibrary library = null;
        try {
            Class[] mArgs = new Class[]{Context.class};
            Object[] args = new Object[]{context};
            Constructor basePrivacy = clazz.getDeclaredConstructor(mArgs);

            library = (PrivacyLibrary) basePrivacy.newInstance(args);
            MRGSLog.d(TAG + " PrivacyLibrary CREATED: " + clazz.getName());

        } catch (Exception e) {
            MRGSLog.error(TAG, e);
        }
        return library;
    }

    public final boolean isIronSourceAdapterFound(String adapterName) {

        /* Adapter class name: com.ironsource.adapters.<lowercase name>.<Name>Adapter */
        String className = "com.ironsource.adapters."
                + adapterName.toLowerCase(Locale.ENGLISH)
                + "."
                + adapterName
                + "Adapter";

        boolean exists = Reflection.classExists(className);
        // Logs the result for every lookup, found or not.
        MRGSLog.d(TAG + " IronSourceAdapter " + (exists ? " FOUND: " : " NOT FOUND: ") + className);

        return exists;
    }

    /***
     * Network wrapper based on {@link Enum} use to keep name and privacy implementation class.
     */
    public enum Adapters {
        /**
         * Declaration order sets the order in which adapters are created, added and called, after
         * IronSourcePrivacy.
         */
        AD_MOB("AdMob", AdMobilePrivacy.class),
        APP_LOVIN("AppLovin", AppLovinPrivacy.class),
        APPS_FLYER("AppsFlyer", AppsFlyerPrivacy.class),
        CHARTBOOST_V8("Chartboost", ChartboostPrivacyV8.class),
        CHARTBOOST_V9("Chartboost", ChartboostPrivacyV9.class),
        FACEBOOK("Facebook", FacebookPrivacy.class),
        FIREBASE_ANALYTICS("FirebaseAnalytics", FirebaseAnalyticsPrivacy.class),
        FLURRY("Flurry", FlurryPrivacy.class),
        FYBER("Fyber", FyberPrivacy.class),
        MINTEGRAL("Mintegral", MintegralPrivacy.class),
        MINTEGRAL_V2("Mintegral", MintegralPrivacyV2.class),
        MY_TARGET("MyTarget", MyTargetPrivacy.class),
        TAPJOY("Tapjoy", TapJoyPrivacy.class),
        UNITY_ADS("UnityAds", UnityAdsPrivacy.class),
        VUNGLE_V6("Vungle", VunglePrivacyV6.class),
        VUNGLE_V7("Vungle", VunglePrivacyV7.class),
        TAPPX("Tappx", TappxPrivacy.class),
        OGURY("Ogury", OguryPrivacy.class),
        BIGO_AD("BigoAd", BigoAdPrivacy.class),
        MOLOCO("Moloco", MolocoLibPrivacy.class);

        final String name;
        /**
         * Each class must declare the single-Context constructor that createLibrary looks up.
         */
        final Class<? extends AbstractPrivacy> privacyClass;

        Adapters(final String name, final Class privacyClass) {
            this.name = name;
            this.privacyClass = privacyClass;
        }

        /**
         * Returns a new array on each call, listing every constant in declaration order.
         */
        public static Adapters[] allAdapters() {
            return new Adapters[]{
                    AD_MOB,
                    APP_LOVIN,
                    APPS_FLYER,
                    CHARTBOOST_V8,
                    CHARTBOOST_V9,
                    FACEBOOK,
                    FIREBASE_ANALYTICS,
                    FLURRY,
                    FYBER,
                    MINTEGRAL,
                    MINTEGRAL_V2,
                    MY_TARGET,
                    TAPJOY,
                    UNITY_ADS,
                    VUNGLE_V6,
                    VUNGLE_V7,
                    TAPPX,
                    OGURY,
                    BIGO_AD,
                    MOLOCO
            };
        }
    }
}
