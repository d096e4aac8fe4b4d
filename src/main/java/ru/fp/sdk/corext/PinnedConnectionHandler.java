/*
 * Applies per-connection HTTPS policy from lazily resolved collaborators. The ProxySelector,
 * public-key pin set and trust manager come from the current ClientConfig in the
 * SessionController's profileFlow, and an optional bridge comes from the StateBox flow.
 * applyTrustManager sets up TLS and must run before the connection connects. verifyPins checks the
 * server certificates after the handshake, and onConnectFailed reports a failed attempt to the
 * proxy selector. Each method reads the flows afresh on every call, so a config change applies to
 * the next connection, and checked exceptions from the SSL APIs leave unchanged through
 * sneakyThrow.
 */
package ru.fp.sdk.corext;

import android.util.Base64;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

import kotlin.Lazy;
import ru.fp.sdk.corext.global.Callback;

public final class PinnedConnectionHandler implements Marker2 {
    /**
     * Resolves to a SessionController; its profileFlow value is the ClientConfig read by all three
     * public methods.
     */
    public final Lazy settings;
    /**
     * Resolves to a StateBox whose flow may hold a BridgeHolder; when present, the bridge takes
     * over trust setup and can turn a pin mismatch into acceptance.
     */
    public final Lazy sessionHolder;
    /**
     * Resolves to Channels; used only in onConnectFailed, to launch a FetchTask on its owner
     * scope.
     */
    public final Lazy clientHolder;
    /**
     * Created on first use from SecureRandomProvider.INSTANCE and reused for every SSLContext this
     * instance builds.
     */
    public final Lazy secureRandom = kotlin.LazyKt.lazy(SecureRandomProvider.INSTANCE);

    /**
     * Stores the Lazy holders without resolving them, so nothing is read until a method first
     * calls getValue.
     */
    public PinnedConnectionHandler(Lazy settings, Lazy sessionHolder, Lazy clientHolder) {
        this.settings = settings;
        this.sessionHolder = sessionHolder;
        this.clientHolder = clientHolder;
    }

    /**
     * Forwards a failed connect to the configured ProxySelector through its standard connectFailed
     * callback; without a selector it does nothing.
     */
    public final void onConnectFailed(String url, Proxy proxy, IOException error) {
        // The selector is read from the current ClientConfig on every call, so a config change
        // applies to the next failure.
        ProxySelector proxySelector = ((ClientConfig) ((SessionController) settings.getValue()).profileFlow.getValue()).proxySelector;
        if (proxySelector == null) {
            return;
        }
        Object callResult;
        try {
            Result.Companion resultCompanion = Result.Companion;
            // URI.create throws on a malformed url, and that error lands in the same catch as one
            // thrown by the selector.
            proxySelector.connectFailed(URI.create(url), proxy.address(), error);
            callResult = Unit.INSTANCE;
        } catch (CancellationException cancel) {
            throw cancel;
        } catch (Throwable callError) {
            Result.Companion resultCompanion = Result.Companion;
            callResult = ResultKt.createFailure(callError);
        }
        // Only a failed report leads to the logging and the fetch below; a successful report ends
        // the method.
        if ((callResult instanceof Result.Failure ? ((Result.Failure) callResult).exception : null) != null) {
            kotlinx.coroutines.flow.MutableStateFlow logFlow = LogHub.loggerState;
            // The log prefix and message are built from two byte arrays with the appendByte walk
            // and skip lists, bounded by 63 and 143.
            byte[] encrypted = {
                67, -48, -52, -48, -96, 111, -68, 24, -108, 110, 72, -81, 94, -71, 110, -15,
                -8, 101, -87, 66, 16, -59, 99, -11, 42, -41, 116, 64, 19, 105, -125, 125,
                27, 111, -123, -26, -16, 36, 110, -54, -64, -35, 72, 73, -77, -57, 101, -89,
                68, -107, -57, 108, -88, -18, 112, -93, -100, 101, 115, 104, 114, 60, -102
            };
            List partSizes = CollectionsKt.listOf(new Integer[]{
                4, 3, 4, 2, 4, 3, 2, 3, 4, 3, 3, 4, 2, 2, 2, 2
            });
            ArrayList chars = new ArrayList();
            int byteIndex = 0;
            int sizeIndex = 0;
            while (byteIndex < 63) {
                byteIndex = ByteListUtils.appendByte(encrypted[byteIndex], chars, byteIndex, 1);
                if (sizeIndex < partSizes.size()) {
                    byteIndex += ((Number) partSizes.get(sizeIndex)).intValue();
                    sizeIndex++;
                }
            }
            String prefix = new String(CollectionsKt.toByteArray(chars), Charsets.UTF_8);
            byte[] encrypted2 = {
                102, -27, 108, 97, -114, -86, 105, -13, -103, 125, 108, -65, 24, 5, 127, 101,
                46, 78, 2, 100, -84, 89, 72, 32, 38, -124, -79, 116, 23, -119, 36, 40,
                111, 72, -10, 0, -24, 32, -2, -121, 77, 103, 25, 18, 124, -113, 101, -43,
                -80, -96, 116, 94, -44, 8, -101, 32, 69, -61, 65, -53, 112, -42, -37, 114,
                96, 14, 118, 111, 47, -127, 120, 117, -50, 121, 80, 118, 32, -50, -8, 99,
                -87, -95, 111, 57, 76, 110, 8, 116, 110, -117, -61, -82, 63, 101, 27, -57,
                83, 99, -45, 95, 98, -105, 116, -21, 72, 21, -26, 105, 109, -68, 111, 42,
                -69, 110, 2, 90, -125, -91, 32, 45, 88, 101, -116, -95, -126, -96, 114, -62,
                56, -69, 9, 114, -114, 63, -11, 111, 126, -113, 114, 98, -94, -108, 6
            };
            List partSizes2 = CollectionsKt.listOf(new Integer[]{
                2, 2, 3, 4, 3, 3, 3, 4, 4, 3, 4, 3, 4, 4, 2, 3, 2, 2,
                2, 2, 2, 2, 2, 4, 3, 4, 4, 2, 2, 4, 2, 4, 4, 3, 2, 4
            });
            ArrayList chars2 = new ArrayList();
            int byteIndex2 = 0;
            int sizeIndex2 = 0;
            while (byteIndex2 < 143) {
                byteIndex2 = ByteListUtils.appendByte(encrypted2[byteIndex2], chars2, byteIndex2, 1);
                if (sizeIndex2 < partSizes2.size()) {
                    byteIndex2 += ((Number) partSizes2.get(sizeIndex2)).intValue();
                    sizeIndex2++;
                }
            }
            String message = new String(CollectionsKt.toByteArray(chars2), Charsets.UTF_8);
            // Logged with a null throwable, so the caught error itself is not recorded; 12 is
            // passed through to LogHub.
            LogHub.logExceptionQuiet(prefix, message, null, 12);
            // After logging, a FetchTask is built for the Channels with a fresh Callback and a
            // null third argument, then launched on the Channels owner scope.
            Channels clientRef = (Channels) this.clientHolder.getValue();
            Callback logCb = new Callback();
            FetchTask task = new FetchTask(clientRef, logCb, null);
            ((LaunchScope) clientRef.owner).launch(task);
        }
    }

    /**
     * Returns true when the server passes pinning: no pins are configured, any certificate's
     * public key is in the pin set, or the bridge reports pinning disabled; otherwise returns
     * false. Example: with pins {A} and chain keys B then A, it returns true at the second
     * certificate; with pins {A}, keys B and C and no bridge, it returns false.
     */
    public final boolean verifyPins(HttpsURLConnection connection) {
        try {
            Object publicKey;
            Set pins = ((ClientConfig) ((SessionController) settings.getValue()).profileFlow.getValue()).pinSet;
            // An empty pin set means pinning is off, so the certificates are never fetched.
            if (pins.isEmpty()) {
                return true;
            }
            // getServerCertificates needs a finished handshake and throws otherwise; that error
            // leaves through sneakyThrow.
            Certificate[] certs = connection.getServerCertificates();
            // Certificates are checked in the order the peer sent them, starting with its own.
            for (Object cert : certs) {
                try {
                    Result.Companion resultCompanion = Result.Companion;
                    // Pins are compared as Base64 of the whole encoded public key with flag 2
                    // (NO_WRAP, no line breaks), not as a hash, so pin entries must be stored in
                    // exactly this form.
                    publicKey = Base64.encodeToString(((Certificate) cert).getPublicKey().getEncoded(), 2);
                } catch (CancellationException cancel) {
                    throw cancel;
                } catch (Throwable keyError) {
                    Result.Companion resultCompanion = Result.Companion;
                    publicKey = ResultKt.createFailure(keyError);
                }
                String key = (publicKey instanceof Result.Failure) ? null : (String) publicKey;
                // A key that cannot be encoded stops the scan, so later certificates are not
                // checked and the method falls through to the bridge check.
                if (key == null) {
                    break;
                }
                // One match anywhere in the chain is enough; its position in the chain is not
                // checked.
                if (pins.contains(key)) {
                    kotlinx.coroutines.flow.MutableStateFlow logFlow = LogHub.loggerState;
                    // The debug tag and message are built with the same appendByte walk; the
                    // message puts connection.getURL() between two built pieces.
                    byte[] encrypted3 = {
                        67, -37, 13, -20, -30, 111, -37, -25, 110, -88, -89, 110, 105, -42, 101, 101,
                        6, -124, 99, -112, 121, 107, 116, -108, -114, 63, 17, 105, -117, 42, 33, -49,
                        111, 83, -99, -126, 110, 39, -32, -100, 37, 72, 113, 35, 65, 101, 100, -85,
                        -111, 108, 113, -120, 112, 34, 61, 111, 102, 101, -96, 80, -83, 114, 33, -14,
                        -45, 60
                    };
                    List partSizes3 = CollectionsKt.listOf(new Integer[]{
                        4, 2, 2, 2, 3, 3, 4, 4, 3, 4, 3, 3, 2, 4, 3, 4
                    });
                    ArrayList chars3 = new ArrayList();
                    int byteIndex3 = 0;
                    int sizeIndex3 = 0;
                    while (byteIndex3 < 66) {
                        byteIndex3 = ByteListUtils.appendByte(encrypted3[byteIndex3], chars3, byteIndex3, 1);
                        if (sizeIndex3 < partSizes3.size()) {
                            byteIndex3 += ((Number) partSizes3.get(sizeIndex3)).intValue();
                            sizeIndex3++;
                        }
                    }
                    String prefix3 = new String(CollectionsKt.toByteArray(chars3), Charsets.UTF_8);
                    StringBuilder sb = new StringBuilder();
                    byte[] encrypted4 = {
                        83, -48, 30, 83, -80, -119, 91, 50, 76, -7, 120, -112, 32, 100, 52, 112,
                        4, 28, 75, 105, -127, -55, 110, 72, -18, -40, -14, 110, 95, -23, 105, -34,
                        77, 110, -91, -80, 58, 50, 103, 66, -23, -53, -80, 32, -50, 93, 99, 70,
                        -64, -17, 67, 104, -127, -11, -119, 51, 101, 15, 75, 33, 99, -88, -72,
                        -17, 107, -86, 55, 32, 107, 3, -15, -99, 102, 99, -123, 111, -96, 64, -102,
                        114, -12, -110, 121, 32, 112, -19
                    };
                    List partSizes4 = CollectionsKt.listOf(new Integer[]{
                        2, 4, 3, 2, 3, 2, 4, 2, 2, 4, 4, 2, 4, 4, 3, 3, 2, 4, 2, 3, 3, 2
                    });
                    ArrayList chars4 = new ArrayList();
                    int byteIndex4 = 0;
                    int sizeIndex4 = 0;
                    while (byteIndex4 < 86) {
                        byteIndex4 = ByteListUtils.appendByte(encrypted4[byteIndex4], chars4, byteIndex4, 1);
                        if (sizeIndex4 < partSizes4.size()) {
                            byteIndex4 += ((Number) partSizes4.get(sizeIndex4)).intValue();
                            sizeIndex4++;
                        }
                    }
                    StringBuilder msgBuilder = sb.append(new String(CollectionsKt.toByteArray(chars4), Charsets.UTF_8));
                    msgBuilder.append(connection.getURL());
                    byte[] encrypted5 = {
                        32, 23, -19, -76, -45, 115, -85, 82, 117, 77, 65, 43, -128, 99, -113, -112,
                        -25, -28, 99, 45, -4, -88, 101, -112, 116, -17, 101, 126, -61, -57, 126,
                        100, -32, -40, -40, 101, 116, -17, 100, 36, 71
                    };
                    List partSizes5 = CollectionsKt.listOf(new Integer[]{
                        4, 2, 4, 4, 3, 3, 4, 3, 2, 2
                    });
                    ArrayList chars5 = new ArrayList();
                    int byteIndex5 = 0;
                    int sizeIndex5 = 0;
                    while (byteIndex5 < 41) {
                        byteIndex5 = ByteListUtils.appendByte(encrypted5[byteIndex5], chars5, byteIndex5, 1);
                        if (sizeIndex5 < partSizes5.size()) {
                            byteIndex5 += ((Number) partSizes5.get(sizeIndex5)).intValue();
                            sizeIndex5++;
                        }
                    }
                    msgBuilder = msgBuilder.append(new String(CollectionsKt.toByteArray(chars5), Charsets.UTF_8));
                    // A match is logged at debug level with the connection URL before returning
                    // true.
                    LogHub.logDebug(prefix3, msgBuilder.toString(), false);
                    return true;
                }
            }
            // When no pin matched, the bridge state decides, and without a bridge the connection
            // is rejected.
            BridgeHolder bridge = (BridgeHolder) ((StateBox) this.sessionHolder.getValue()).flow.getValue();
            if (bridge == null) {
                return false;
            }
            // A bridge that reports pinning disabled turns a mismatch into acceptance.
            if (bridge.bridge.isPinningDisabled()) {
                kotlinx.coroutines.flow.MutableStateFlow logFlow = LogHub.loggerState;
                byte[] encrypted6 = {
                    67, 7, -74, -73, -70, 111, 106, -7, -66, 97, 110, -7, 44, 110, 44, 48,
                    78, 36, 101, -36, -6, 99, 78, -98, 56, 116, 67, 64, -40, 105, -110, -128,
                    39, 111, 9, -83, 110, 16, -84, 72, 52, 87, 101, 0, 19, 108, -34, -103,
                    24, 112, -118, 1, -92, -117, 101, -88, -35, 82, 114, 68, -122, -72
                };
                List partSizes6 = CollectionsKt.listOf(new Integer[]{
                    4, 4, 2, 4, 2, 3, 3, 3, 2, 2, 2, 2, 3, 4, 3, 3
                });
                ArrayList chars6 = new ArrayList();
                int byteIndex6 = 0;
                int sizeIndex6 = 0;
                while (byteIndex6 < 62) {
                    byteIndex6 = ByteListUtils.appendByte(encrypted6[byteIndex6], chars6, byteIndex6, 1);
                    if (sizeIndex6 < partSizes6.size()) {
                        byteIndex6 += ((Number) partSizes6.get(sizeIndex6)).intValue();
                        sizeIndex6++;
                    }
                }
                String prefix6 = new String(CollectionsKt.toByteArray(chars6), Charsets.UTF_8);
                StringBuilder sb2 = new StringBuilder();
                byte[] encrypted7 = {
                    83, 57, 118, 83, -112, -64, 76, 16, -118, 38, 32, -85, -25, -38, -114, 112,
                    124, -61, -42, -105, 105, -114, 64, -47, 62, 110, -37, -85, 80, -81, 110, 3,
                    114, 25, -9, 105, 98, 110, 119, 125, 110, 107, 79, 18, 103, -26, 63, 93,
                    32, 61, 56, -51, 120, 99, 117, 87, -127, 104, -77, -48, 101, 3, 32, 99,
                    -6, 17, 107, 16, -106, -123, 32, 56, -113, 102, -65, -7, 111, -99, -50, 43,
                    114, -30, 115, 32, -25, -66, 126
                };
                List partSizes7 = CollectionsKt.listOf(new Integer[]{
                    2, 2, 3, 4, 4, 4, 4, 4, 4, 3, 3, 4, 3, 2, 2, 2, 3, 2, 2, 3, 2, 3
                });
                ArrayList chars7 = new ArrayList();
                int byteIndex7 = 0;
                int sizeIndex7 = 0;
                while (byteIndex7 < 87) {
                    byteIndex7 = ByteListUtils.appendByte(encrypted7[byteIndex7], chars7, byteIndex7, 1);
                    if (sizeIndex7 < partSizes7.size()) {
                        byteIndex7 += ((Number) partSizes7.get(sizeIndex7)).intValue();
                        sizeIndex7++;
                    }
                }
                StringBuilder msgBuilder7 = sb2.append(new String(CollectionsKt.toByteArray(chars7), Charsets.UTF_8));
                msgBuilder7.append(connection.getURL());
                byte[] encrypted8 = {
                    32, -21, 42, 102, 39, 64, 97, 68, -11, 105, -56, -84, -54, 52, 108, -81,
                    74, 101, -85, -88, 100, -125, -59, 44, -41, 10, -124, 86, 32, -44, 91, 99,
                    64, 98, -56, 125, 68, 63, 117, 114, -126, -3, 116, 65, 123, 32, -106, 114,
                    -48, -115, 112, 40, -83, -37, 101, -101, -29, 105, 117, 114, -21, -74, 96, 97,
                    109, 84, 66, 105, -119, 41, 58, 116, 96, -37, 3, 51, 116, -63, -112, -116,
                    101, -23, 67, -38, 60, 100, 0, -12, 19, 17, 32, -80, -99, 105, -127, -22,
                    46, 52, 110, 14, -83, 32, 44, 60, 28, 119, 68, 53, 16, -22, 35, 69,
                    66, 85, 71, 32, 109, 111, 100, 101
                };
                List partSizes8 = CollectionsKt.listOf(new Integer[]{
                    2, 2, 2, 4, 2, 2, 2, 4, 4, 4, 3, 2, 4, 3, 4, 4, 2, 3, 4, 3, 4, 4, 2, 4, 2, 4, 4
                });
                ArrayList chars8 = new ArrayList();
                int byteIndex8 = 0;
                int sizeIndex8 = 0;
                while (byteIndex8 < 120) {
                    byteIndex8 = ByteListUtils.appendByte(encrypted8[byteIndex8], chars8, byteIndex8, 1);
                    if (sizeIndex8 < partSizes8.size()) {
                        byteIndex8 += ((Number) partSizes8.get(sizeIndex8)).intValue();
                        sizeIndex8++;
                    }
                }
                msgBuilder7 = msgBuilder7.append(new String(CollectionsKt.toByteArray(chars8), Charsets.UTF_8));
                // Logged with a null throwable and 12 passed through, after which the mismatching
                // connection is accepted.
                LogHub.logExceptionQuiet(prefix6, msgBuilder7.toString(), null, 12);
                return true;
            }
            return false;
        } catch (Throwable error) {
            // Every throwable, including checked ones from the certificate calls, is rethrown
            // unchanged.
            throw sneakyThrow(error);
        }
    }

    /**
     * Installs TLS setup for one connection. A present bridge takes full control through
     * configure, and the ClientConfig trust manager is then ignored.
     */
    public final void applyTrustManager(HttpsURLConnection connection) {
        try {
            // The bridge is read before the config, so it wins whenever the StateBox flow holds
            // one.
            BridgeHolder bridge = (BridgeHolder) ((StateBox) this.sessionHolder.getValue()).flow.getValue();
            if (bridge != null) {
                bridge.bridge.configure(connection);
                return;
            }
            X509TrustManager trustManager = ((ClientConfig) ((SessionController) this.settings.getValue()).profileFlow.getValue()).trustManager;
            // With no trust manager configured, the connection keeps its default socket factory.
            if (trustManager == null) {
                return;
            }
            // The protocol name passed to SSLContext.getInstance is built from this byte array
            // with the same appendByte walk, bounded by 11.
            byte[] sslName = {84, 28, 96, 76, 38, -126, 24, 83, -111, 10, 46};
            List sslParts = CollectionsKt.listOf(new Integer[]{2, 3, 3});
            ArrayList sslChars = new ArrayList();
            int index = 0;
            int partIdx = 0;
            while (index < 11) {
                index = ByteListUtils.appendByte(sslName[index], sslChars, index, 1);
                if (partIdx < sslParts.size()) {
                    index += ((Number) sslParts.get(partIdx)).intValue();
                    partIdx++;
                }
            }
            String sslAlgorithm = new String(CollectionsKt.toByteArray(sslChars), Charsets.UTF_8);
            SSLContext context = SSLContext.getInstance(sslAlgorithm);
            // Null key managers mean no client certificate is offered; the single configured trust
            // manager decides which server chains are accepted, and the shared SecureRandom seeds
            // the context.
            context.init(null, new X509TrustManager[] { trustManager }, (SecureRandom) this.secureRandom.getValue());
            // A new SSLContext is created on every call, so each connection gets its own socket
            // factory.
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (Throwable error) {
            // NoSuchAlgorithmException and KeyManagementException from the context reach callers
            // unwrapped.
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed; the
        // cast is erased at runtime and the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
