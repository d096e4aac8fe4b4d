package com.evriren;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The game server's reachability endpoint for the tests: a local HTTPS server on the loopback
 * address that answers every request with the status it is set to. While it runs, its certificate
 * (backend.p12 beside this class) is the JDK's trust store, and the Conscrypt provider that
 * Robolectric installs (which trusts no certificate on the JVM) steps aside so that the JDK's TLS
 * serves the app's connections.
 */
public final class TestBackend implements AutoCloseable {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public volatile int status = 200;
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpsServer server;
    private final Provider conscrypt = Security.getProvider("Conscrypt");
    private int conscryptPosition;

    public TestBackend() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TestBackend.class.getResourceAsStream("backend.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();

        if (conscrypt != null) {
            conscryptPosition = java.util.Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider(conscrypt.getName());
        }
        System.setProperty("javax.net.ssl.trustStore", new File(TestBackend.class.getResource("backend.p12").toURI()).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public String url() {
        return "https://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/ping";
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        if (conscrypt != null && Security.getProvider(conscrypt.getName()) == null)
            Security.insertProviderAt(conscrypt, conscryptPosition);
    }
}
