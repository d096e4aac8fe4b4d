package games.my.mrgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;


/**
 * The static service overloads start the SDK. The static helpers below cast the singleton to
 * InternalMrgService.
 */
public abstract class MRGService {

	/**
	 * Volatile for safe publication through getInstance. It is public and writable, so a value
	 * assigned here replaces the default InternalMrgService.
	 */
	public static volatile MRGService instance;

	/**
	 * Starts the work for service and all additional modules.
	 * <p>
	 * If further configuration required, see {@link MRGServiceParams}.
	 *
	 * @param context Application context, that is NotNull
	 * @param clientId MRGS clientId
	 * @param clientSecret MRGS clientSecret
	 */
	public static void service(@NonNull Context context,
	                           @NonNull String clientId,
	                           @NonNull String clientSecret) {
		// Same as passing a null serverDataDelegate.
		service(context, clientId, clientSecret, null);
	}

	/**
	 * Starts the work for service and all additional modules.
	 * <p>
	 * If further configuration required, see {@link MRGServiceParams}.
	 *
	 * @param context Application context, that is NotNull
	 * @param clientId MRGS clientId
	 * @param clientSecret MRGS clientSecret
	 * @param serverDataDelegate The {@link MRGSServerData.MRGSServerDataDelegate} instance to change default server data model
	 */
	public static void service(@NonNull Context context,
	                           @NonNull String clientId,
	                           @NonNull String clientSecret,
	                           @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
		InternalMrgService.service(context, clientId, clientSecret, serverDataDelegate);
	}

	/**
	 * Starts the work for service and all additional modules.
	 *
	 * @param context Application context, that is NotNull
	 * @param serviceParams Initial MRGS service configuration
	 */
	public static void service(@NonNull Context context,
	                           @NonNull MRGServiceParams serviceParams) {
		// Same as passing null configs and a null serverDataDelegate.
		service(context, serviceParams, null);
	}

	/**
	 * Starts the work for service and all additional modules.
	 *
	 * @param context Application context, that is NotNull
	 * @param serviceParams Initial MRGS service configuration
	 * @param configs List of initial MRGS service additional configurations
	 */
	public static void service(@NonNull Context context,
	                           @NonNull MRGServiceParams serviceParams,
	                           @Nullable List<MRGSModuleParams> configs) {
		service(context, serviceParams, configs, null);
	}

	/**
	 * Starts the work for service and all additional modules.
	 *
	 * @param context Application context, that is NotNull
	 * @param serviceParams Initial MRGS service configuration
	 * @param configs List of initial MRGS service additional configurations
	 * @param serverDataDelegate The {@link MRGSServerData.MRGSServerDataDelegate} instance to change default server data model
	 */
	public static void service(@NonNull Context context,
	                           @NonNull MRGServiceParams serviceParams,
	                           @Nullable List<MRGSModuleParams> configs,
	                           @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
		InternalMrgService.service(context, serviceParams, configs, serverDataDelegate);
	}


	/**
	 * Returns instance of {@link MRGService}
	 *
	 * @return {@link MRGService}
	 */
	@NonNull
	public static MRGService getInstance() {
		// The volatile field is read once into a local, so the fast path makes a single volatile
		// read and returns the reference it tested.
		MRGService localInstance = instance;
		if (localInstance == null) {
			synchronized (MRGService.class) {
				// Rechecked under the lock so two threads racing past the first check still create
				// only one InternalMrgService.
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new InternalMrgService();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Retrieves the current Application's {@link Context}
	 */
	public static Context getAppContext() {
		// Requires the singleton to be an InternalMrgService. If instance was set to another
		// subclass, this cast throws ClassCastException, and so do the two helpers below.
		return ((InternalMrgService) getInstance()).getAppContext2();
	}

	/**
	 * Passes cookies to the service
	 *
	 * @param cookies Cookies
	 */
	public static void mmCookieSend(final String[] cookies) {
		((InternalMrgService) getInstance()).sendCookies(cookies);
	}

	/**
	 * Forwards all four arguments unchanged; requestCode, resultCode and data are not inspected
	 * here.
	 */
	public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		((InternalMrgService) getInstance()).dispatchActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Retrieve the current server time.
	 *
	 * @return MRGS Server time
	 */
	public abstract int getServerTime();

	/**
	 * Indicates whether the Application is active
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public abstract boolean isAppActive();

	/**
	 * Indicates whether the Application is debuggable
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public abstract boolean isDebuggable();

	/**
	 * Indicates whether the Application is test device
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public abstract boolean isTestDevice();

	/**
	 * Indicates whether the Application is crash report enabled
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public abstract boolean isCrashReportEnabled();

	/**
	 * Retrieves the current {@link Activity} if any
	 */
	@Nullable
	public abstract Activity getCurrentActivity();

	/**
	 * Indicates whether the SDK is initialised or not
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public abstract boolean isInitialized();

	/**
	 * Set host url for requests
	 *
	 * @param host Host url
	 */
	public abstract void setHost(@Nullable final String host);

	/**
	 * Check for correct initialization
	 */
	public abstract void checkIntegration();

	/**
	 * Check for correct initialization
	 *
	 * @param callback A {@link Consumer} which will be invoked after the check
	 */
	public abstract void checkIntegration(@Nullable Consumer<MRGSTorbeRelResult> callback);

}
