/*
 * Checks whether the device has an active network and, if so, sends an HTTPS request to a given
 * URL using a TLS 1.3 context and 3-second connect and read timeouts. The result is reported as
 * one integer through ResultCallback. checkAsync runs checkConnection on a new thread, so the
 * callback fires on that background thread. Calling checkConnection directly blocks the caller
 * until the request finishes or times out.
 */
package com.evriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class NetworkChecker {
    public interface ResultCallback {
	    // error: -1 if device is offline
	    //        -2 if catch some exception (check error message to know details)
	    //        0 if the ping server returned a valid code, otherwise the code it returned
        void onResult(int error, String errorMessage);
    }

    static public void checkAsync(Context context, final String urlStr, final Integer[] validResponseCodes, final ResultCallback cb) {
        new Thread(() -> NetworkChecker.checkConnection(context, urlStr, validResponseCodes, cb)).start();
    }

    static public void checkConnection(Context context, String urlStr, Integer[] validResponseCodes, ResultCallback cb) {
        String errorMessage = null;
        int error = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkCapabilities returns null when there is no active network, and that is the
            // only offline test here. A network that exists but lacks internet access still goes
            // on to the request.
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if(networkCapabilities == null)
            {
                error = -1;
                AMTActivity.logInfo("OnlineChecker", "Device Offline");
            }
            else {
                AMTActivity.logInfo("OnlineChecker", "Connection is ready. Try to ping server.");

                SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);

                URL url = new URL(urlStr);
                // A non-https URL yields a connection that is not an HttpsURLConnection, so this
                // cast throws and the outer catch reports -2.
                HttpsURLConnection connection = (HttpsURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                int responseCode;
                try {
                    connection.connect();

                    responseCode = connection.getResponseCode();
                    error = responseCode;
                } finally {
                    // Runs even when connect or getResponseCode throws, so the connection is
                    // released before the exception reaches the outer catch.
                    connection.disconnect();
                }

                AMTActivity.logInfo("OnlineChecker", "Connection response received");
                // The int is autoboxed for the lookup. With {200, 204}, a 204 response gives error
                // 0, while a 503 leaves error at 503. A null array makes Arrays.asList throw,
                // which ends as -2.
                if (Arrays.asList(validResponseCodes).contains(responseCode))
                    error = 0;// valid response code
                else
                    AMTActivity.logInfo("OnlineChecker", "Invalid response code: " + responseCode);
            }
        }
        catch (Exception e) {
            // Only this path sets errorMessage, and getMessage itself may return null.
            errorMessage = e.getMessage();
            error = -2;
            AMTActivity.logInfo("OnlineChecker", "Fail to check internet connection: " + e.getLocalizedMessage());
        }
        // Reached once on every path, including exceptions from getSystemService or the request.
        cb.onResult(error, errorMessage);
    }
}
