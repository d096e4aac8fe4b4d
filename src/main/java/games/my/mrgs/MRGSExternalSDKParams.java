/*
 * Groups the optional settings for each external SDK in one container, where a null field means
 * that SDK has no settings. Each nested params class implements MRGSModuleParams: copy() builds a
 * new instance through a copy constructor that copies field by field, and toString() gives a
 * readable dump of those fields. Copies share only String and enum references, which are
 * immutable, so changing a field on a copy leaves the original unchanged.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;


/**
 * All fields are public, mutable and nullable, so callers must null-check each SDK's settings
 * before using them.
 */
public final class MRGSExternalSDKParams {

    @Nullable
    public MyGamesAuthParams myGamesAuthParams;

    @Nullable
    public GooglePlayGamesParams googlePlayGamesParams;

    @Nullable
    public GameCenterParams gameCenterParams;

    @Nullable
    public FacebookParams facebookParams;

    @Nullable
    public AppsFlyerParams appsFlyerParams;

    @Nullable
    public SamsungBillingParams samsungBillingParams;

    @Nullable
    public AmazonAuthParams amazonAuthParams;

    /**
     * Holds no state, so copy() only needs to return a fresh empty instance and toString() is
     * constant.
     */
    public static final class AmazonAuthParams implements MRGSModuleParams {
        @VisibleForTesting
        public AmazonAuthParams() {
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new AmazonAuthParams();
        }

        @NonNull
        @Override
        public String toString() {
            return "AmazonAuthParams{}";
        }
    }

    /**
     * The devKey is fixed at construction. The other fields stay mutable with defaults where only
     * payment forwarding is on and debugging, metrics forwarding, user-id forwarding and waiting
     * for a customer user id are off.
     */
    public static final class AppsFlyerParams implements MRGSModuleParams {

        @NonNull
        public final String devKey;

        @Nullable
        public String appInviteOneLink;

        public boolean isDebuggable = false;

        public boolean isForwardMetricsEnabled = false;

        public boolean isForwardPaymentsEnabled = true;

        public boolean forwardUserIdEnabled = false;

        public boolean waitForCustomerUserIdEnabled = false;

        @VisibleForTesting
        public AppsFlyerParams(@NonNull String devKey) {
            this.devKey = devKey;
        }

        /**
         * Copies all seven fields. A field added to the class must also be added here, or copy()
         * will silently reset it to its default.
         */
        @VisibleForTesting
        public AppsFlyerParams(@NonNull AppsFlyerParams params) {
            this.devKey = params.devKey;
            this.appInviteOneLink = params.appInviteOneLink;
            this.isDebuggable = params.isDebuggable;
            this.isForwardMetricsEnabled = params.isForwardMetricsEnabled;
            this.isForwardPaymentsEnabled = params.isForwardPaymentsEnabled;
            this.forwardUserIdEnabled = params.forwardUserIdEnabled;
            this.waitForCustomerUserIdEnabled = params.waitForCustomerUserIdEnabled;
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            // Goes through the copy constructor, so the result is a separate object whose booleans
            // and link can change without touching this one.
            return new AppsFlyerParams(this);
        }

        @NonNull
        @Override
        public String toString() {
            // String concatenation turns a null appInviteOneLink into the text null inside the
            // quotes, for example appInviteOneLink='null'.
            return "AppsFlyerParams{" +
                    "devKey='" + devKey + '\'' +
                    ", appInviteOneLink='" + appInviteOneLink + '\'' +
                    ", isDebuggable=" + isDebuggable +
                    ", isForwardMetricsEnabled=" + isForwardMetricsEnabled +
                    ", isForwardPaymentsEnabled=" + isForwardPaymentsEnabled +
                    ", forwardUserIdEnabled=" + forwardUserIdEnabled +
                    ", waitForCustomerUserIdEnabled=" + waitForCustomerUserIdEnabled +
                    '}';
        }

    }

    public static final class FacebookParams implements MRGSModuleParams {

        /**
         * Final, so a copy can never point at a different app id than its source.
         */
        @NonNull
        public final String appId;

        @VisibleForTesting
        public FacebookParams(@NonNull FacebookParams params) {
            this.appId = params.appId;
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new FacebookParams(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "FacebookParams{" +
                    "appId='" + appId + '\'' +
                    '}';
        }

    }

    public static final class GameCenterParams implements MRGSModuleParams {
        /**
         * Defaults to false. The copy constructor carries it over, so copies keep test mode.
         */
        public boolean isTestMode = false;

        @VisibleForTesting
        public GameCenterParams() {
        }

        @VisibleForTesting
        public GameCenterParams(@NonNull GameCenterParams params) {
            this.isTestMode = params.isTestMode;
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new GameCenterParams(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "GameCenterParams{" +
                    "isTestMode=" + isTestMode +
                    '}';
        }
    }

    public static final class GooglePlayGamesParams implements MRGSModuleParams {

        @NonNull
        public final String clientId;

        /**
         * The defaults are TOKEN and GAMES_SIGN_IN. Both fields are marked non-null, so assign a
         * constant, never null.
         */
        @NonNull
        public LoginType loginType = LoginType.TOKEN;

        @NonNull
        public SignInOptions signInOptions = SignInOptions.GAMES_SIGN_IN;

        public enum LoginType {
            TOKEN, SERVER_AUTH_CODE
        }

        public enum SignInOptions {
            SIGN_IN, GAMES_SIGN_IN
        }

        /**
         * Enum values are shared by reference, which is enough because enum constants are
         * singletons.
         */
        @VisibleForTesting
        public GooglePlayGamesParams(@NonNull GooglePlayGamesParams params) {
            this.clientId = params.clientId;
            this.loginType = params.loginType;
            this.signInOptions = params.signInOptions;
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new GooglePlayGamesParams(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "GooglePlayGamesParams{" +
                    "clientId='" + clientId + '\'' +
                    ", loginType=" + loginType +
                    ", signInOptions=" + signInOptions +
                    '}';
        }
    }

    public static final class MyGamesAuthParams implements MRGSModuleParams {

        @NonNull
        public final String clientId;

        /**
         * Nullable and printed by toString() without quotes, so an unset host appears as
         * host=null.
         */
        @Nullable
        public String host;

        public boolean isDevEnvironment = false;

        @VisibleForTesting
        public MyGamesAuthParams(@NonNull MyGamesAuthParams params) {
            this.clientId = params.clientId;
            this.host = params.host;
            this.isDevEnvironment = params.isDevEnvironment;
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new MyGamesAuthParams(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "MyGamesAuthParams{" +
                    "clientId='" + clientId + '\'' +
                    ", host=" + host +
                    ", isDevEnvironment=" + isDevEnvironment +
                    '}';
        }
    }

    /**
     * Carries no fields. The copy constructor ignores its argument, and toString() always prints
     * the same fixed text.
     */
    public static final class SamsungBillingParams implements MRGSModuleParams {

        @VisibleForTesting
        public SamsungBillingParams(@NonNull SamsungBillingParams params) {

        }

        @NonNull
        @Override
        public String toString() {
            return "SamsungBillingParams{" +
                    "operationMode=" + null +
                    '}';
        }

        @NonNull
        @Override
        public MRGSModuleParams copy() {
            return new SamsungBillingParams(this);
        }
    }
}
