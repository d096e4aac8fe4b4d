/*
 * Stand-in for the collector server of the device-signal SDK (ru.fp.sdk.corext), which is not
 * part of the project. An HTTPS server on the loopback address with a certificate made for this
 * run by the JDK's keytool; the SDK's CollectorEndpoint reads its address from the system property
 * ru.fp.sdk.collector_url, and its ClientConfig trust manager is trustManager(). It keeps every
 * posted body and answers with the queued status and body pairs, then 200 with no body.
 */
package fpcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CollectorServer implements AutoCloseable
{
    public static final String URL_PROPERTY = "ru.fp.sdk.collector_url";
    private static final char[] PASSWORD = "collector".toCharArray();
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** The bodies posted so far, in order. */
    public final List<byte[]> requests = new CopyOnWriteArrayList<>();
    private final Queue<Object[]> answers = new ConcurrentLinkedQueue<>();
    private final HttpsServer server;
    private final X509TrustManager trustManager;

    public CollectorServer() throws Exception
    {
        KeyStore keys = selfSignedKeyStore(LOOPBACK.getHostAddress());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        trustManager = (X509TrustManager) trust.getTrustManagers()[0];

        server = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", this::collect);
        server.start();
    }

    /** The collector's address, for URL_PROPERTY. */
    public String url()
    {
        String host = LOOPBACK.getHostAddress();
        return "https://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort()
                + "/collect";
    }

    /** Trusts this server's certificate only. */
    public X509TrustManager trustManager()
    {
        return trustManager;
    }

    /** Queues the answer to the next request without one. */
    public void answer(int status, String body)
    {
        answers.add(new Object[]{status, body});
    }

    @Override
    public void close()
    {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException
    {
        try (InputStream in = exchange.getRequestBody())
        {
            requests.add(in.readAllBytes());
        }
        Object[] answer = answers.poll();
        int status = answer == null ? 200 : (Integer) answer[0];
        byte[] body = answer == null || answer[1] == null ? new byte[0]
                : ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A key pair for the address host, made by the JDK's keytool into a temporary PKCS12 file. */
    private static KeyStore selfSignedKeyStore(String host) throws Exception
    {
        File dir = Files.createTempDirectory("collector").toFile();
        File file = new File(dir, "collector.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "collector", "-keyalg", "EC",
                "-groupname", "secp256r1", "-dname", "CN=collector", "-ext", "san=ip:" + host,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0)
        {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file))
        {
            keys.load(in, PASSWORD);
        }
        file.delete();
        dir.delete();
        return keys;
    }
}
