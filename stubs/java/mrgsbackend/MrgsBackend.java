/*
 * Stand-in for the MRGS SDK's backend server (a server, not rebuilt). The game points the SDK at it
 * with the setting heroes.of.war.mrgs_host (http://localhost:<port>); it listens on the loopback
 * address and answers the calls that a game start makes from its own state: the compliance
 * answer (whether the GDPR agreement applies, and its version), the action requests of the SDK's
 * queue (session start and end, tracking, agreement statistics, users: each kept, answered with
 * the server time), the remote config (the tracking flag the app last sent), metrics and tracker
 * events (kept).
 */
package mrgsbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MrgsBackend implements AutoCloseable
{
    private static final Pattern ACTION = Pattern.compile("[?&]action=([^&]*)");
    private static final Pattern TRACKING = Pattern.compile("\"mobTrackingEnabled\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    /** The GDPR agreement's version, and whether it applies to this device's user. */
    public volatile int agreementVersion = 1;
    public volatile boolean underGdpr = true;
    /** The actions of the queued requests, in order (applicationRun is a session start). */
    public final List<String> actions = new CopyOnWriteArrayList<>();
    /** The posted metrics and tracker events, each as the JSON array it came in. */
    public final List<String> metrics = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private volatile int mobTracking = 1;

    public MrgsBackend(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url()
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String query = "?" + exchange.getRequestURI().getRawQuery();
        Matcher action = ACTION.matcher(query);
        String name = action.find() ? action.group(1) : "";
        System.out.println("[mrgs backend] " + path + (name.isEmpty() ? "" : " " + name));
        if (path.endsWith("/projectComplianceInfo.php"))
        {
            reply(exchange, "{\"response\":{\"showGDPR\":" + (underGdpr ? 1 : 0) + ",\"gdprVersion\":" + agreementVersion
                    + ",\"country\":\"" + (underGdpr ? "DE" : "US") + "\",\"newPublisher\":\"\"}}");
        }
        else if (path.endsWith("/config"))
        {
            Matcher tracking = TRACKING.matcher(body);
            if (tracking.find())
                mobTracking = Integer.parseInt(tracking.group(1));
            reply(exchange, "{\"action\":\"config\",\"response\":{\"mobTrackingEnabled\":" + mobTracking + "}}");
        }
        else if (path.endsWith("/event/metrics/add/"))
        {
            metrics.add(body);
            reply(exchange, "{}");
        }
        else if (path.startsWith("/api/"))
        {
            events.add(body);
            reply(exchange, "{}");
        }
        else
        {
            actions.add(name);
            long now = System.currentTimeMillis() / 1000;
            reply(exchange, "{\"action\":\"" + name + "\",\"currentTime\":" + now
                    + ("Tracking".equals(name) ? ",\"response\":\"OK\"" : "") + "}");
        }
    }

    private static void reply(HttpExchange exchange, String json) throws IOException
    {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
