/*
 * Saves launch parameters as text in install_referrer.txt under the app's files directory. They
 * come from two sources: a string extra on the launch intent, which always overwrites, and the
 * install referrer, which is saved only when no file exists yet and it holds a non-utm parameter.
 * The referrer client is built and connected through reflection, with a dynamic proxy as its
 * listener, so the answer arrives later in handleReferrerResponse. A SharedPreferences flag stops
 * new queries once a non-transient answer has been handled, and writes run one at a time on a
 * single background thread.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.evriren.AMTActivity;
import com.android.installreferrer.api.InstallReferrerClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stores launch params into a file.
 *
 *  Covers two paths:
 *   - Explicit params passed as an extra of the launch intent.
 *   - Params carried by the install referrer.
 */
public abstract class LaunchReferrerHelper {
	// Runs file writes off the calling thread.
	public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Decodes only when there is no literal '=' but an encoded one is present, so "a%3Db%26c%3Dd"
	 * becomes "a=b&c=d", while "a=b%3D" is returned unchanged; raw must not be null.
	 */
	public static String decodeIfEncoded(String raw) {
		if (raw.indexOf('=') < 0 && raw.contains("%3D")) {
			return Uri.decode(raw);
		}
		return raw;
	}

	// A referrer carrying only "utm_..." parameters has nothing useful to store.
	public static boolean hasNonUtmParams(String referrer) {
		// Null and empty mean no referrer. Pairs are split on '&' after decoding and empty pairs
		// are skipped, so "utm_source=x&&utm_medium=y" gives false and "utm_source=x&campaign=z"
		// gives true.
		if (referrer == null || referrer.isEmpty()) {
			return false;
		}
		for (String pair : decodeIfEncoded(referrer).split("&")) {
			if (!pair.isEmpty() && !pair.startsWith("utm_")) {
				return true;
			}
		}
		return false;
	}

	public static void handleReferrerResponse(
		Context context,
		SharedPreferences prefs,
		Class<?> clientClass,
		Object client,
		int responseCode
	) {
		try {
			if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
				// The first getInstallReferrer returns a details object; the method of the same
				// name on that object returns the referrer string.
				Method getter = clientClass.getMethod("getInstallReferrer");
				Object details = getter.invoke(client);
				Method refGetter = details.getClass().getMethod("getInstallReferrer");
				String referrer = (String) refGetter.invoke(details);
				AMTActivity.logInfo("LaunchReferrer", "Install referrer: " + referrer);
				if (hasNonUtmParams(referrer)) {
					// Saved with overwrite off, so a file already written from launch params is
					// kept.
					saveReferrer(context, decodeIfEncoded(referrer), false);
				}
			} else {
				AMTActivity.logInfo("LaunchReferrer", "Install referrer is not available, response " + responseCode);
			}

			// Transient responses leave the referrer unchecked; others mark it as checked.
			if (responseCode != InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE
				&& responseCode != InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED
			) {
				// Reached only when nothing above threw, so a reflection or read failure leaves
				// the flag unset and the next requestInstallReferrer asks again.
				prefs.edit().putBoolean("install_referrer_checked", true).apply();
			}
		} catch (Exception e) {
			AMTActivity.logInfo("LaunchReferrer", "Fail to read install referrer: " + e);
		}
		try {
			// Has its own try so the connection is ended even after a failed read; errors here are
			// ignored.
			clientClass.getMethod("endConnection").invoke(client);
		} catch (Exception e) {}
	}

	public static void saveReferrer(Context context, String value, boolean overwrite) {
		File file = new File(context.getFilesDir(), "install_referrer.txt");
		// The single-thread executor runs writes in submission order, so each write sees the file
		// left by the one before it.
		backgroundExecutor.execute(() -> writeReferrerFile(overwrite, file, value));
	}

	public static void writeReferrerFile(boolean overwrite, File file, String value) {
		if (!overwrite && file.exists()) {
			return;
		}
		// Writing to a sibling .tmp file first means a failed write returns before the final file
		// is touched.
		File tmp = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(value.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			AMTActivity.logInfo("LaunchReferrer", "Fail to write launch params: " + e);
			return;
		}

		if (!tmp.renameTo(file)) {
			AMTActivity.logInfo("LaunchReferrer", "Fail to move launch params to " + file.getPath());
		}
	}

	public static Object handleProxyCall(
		Context context,
		SharedPreferences prefs,
		Class<?> clientClass,
		Object client,
		Object proxy,
		Method method,
		Object[] args
	) {
		// Proxy routes every listener call, including hashCode, equals and toString, through here;
		// those three get real answers because a null return for a primitive result would throw.
		// Any other method is ignored and returns null.
		String methodName = method.getName();
		switch (methodName) {
			case "onInstallReferrerSetupFinished":
				handleReferrerResponse(context, prefs, clientClass, client, (int) args[0]);
				break;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "LaunchReferrer";
		}
		return null;
	}

	public static void handleLaunchIntent(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// A launch from the recents list carries the old intent, so its extra is not saved again.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			return;
		}

		String rawParams = intent.getStringExtra("com.evriren.extra.LAUNCH_PARAMS");
		if (rawParams != null && !rawParams.isEmpty()) {
			AMTActivity.logInfo("LaunchReferrer", "Launch params: " + rawParams);
			saveReferrer(context, rawParams, true);
		}
	}

	public static void requestInstallReferrer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("launch_referrer", Context.MODE_PRIVATE);
		if (prefs.getBoolean("install_referrer_checked", false)) {
			return;
		}

		try {
			// Loading by name sends a build without the referrer library to the
			// ClassNotFoundException branch below.
			Class<?> clientClass = Class.forName("com.android.installreferrer.api.InstallReferrerClient");
			Class<?> listenerClass = Class.forName("com.android.installreferrer.api.InstallReferrerStateListener");

			Method newBuilderMethod = clientClass.getMethod("newBuilder", Context.class);
			Object builder = newBuilderMethod.invoke(null, context);
			Object client = builder.getClass().getMethod("build").invoke(builder);

			// The handler captures prefs, clientClass and client, so the callback can store the
			// result and end this same connection.
			Object listener = Proxy.newProxyInstance(
				listenerClass.getClassLoader(),
				new Class[]{listenerClass},
				(p, m, a) -> handleProxyCall(context, prefs, clientClass, client, p, m, a)
			);

			clientClass.getMethod("startConnection", listenerClass).invoke(client, listener);
		} catch (ClassNotFoundException e) {
			AMTActivity.logInfo("LaunchReferrer", "No install referrer library in the build");
		} catch (Exception e) {
			AMTActivity.logInfo("LaunchReferrer", "Fail to request install referrer: " + e);
		}
	}
}
