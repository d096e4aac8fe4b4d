/*
 * Stand-in for the game server's purchase endpoints (the game server is not rebuilt). The engine
 * (stubs/engine) posts the game-server requests to the address in the system property
 * heroes.of.war.game_server_url; this server answers them on 127.0.0.1 from the catalog it is given
 * (product id -> title, price), as XML property lists. It issues payment tokens but never marks a
 * purchase paid: that is the payment service's answer.
 */
package gameserver;

import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GameServer implements AutoCloseable
{
    public static final String URL_PROPERTY = "heroes.of.war.game_server_url";

    private final Map<String, String[]> catalog;
    private final HttpServer server;

    public GameServer(Map<String, String[]> catalog) throws IOException
    {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/proto_gs_api/xsolla/available_items", this::availableItems);
        server.createContext("/proto_gs_api/xsolla/get_token", this::token);
        server.start();
    }

    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close()
    {
        server.stop(0);
    }

    /** The request's parameters, "key|value|key|value...", as a map. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException
    {
        String[] parts = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\\|", -1);
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < parts.length; i += 2)
            params.put(parts[i], parts[i + 1]);
        return params;
    }

    /** "available_items|a,b": title and price of each listed product the catalog holds. */
    private void availableItems(HttpExchange exchange) throws IOException
    {
        NSDictionary items = new NSDictionary();
        for (String id : params(exchange).getOrDefault("available_items", "").split(","))
        {
            String[] item = catalog.get(id);
            if (item == null)
                continue;
            NSDictionary entry = new NSDictionary();
            entry.put("title", item[0]);
            entry.put("price", item[1]);
            items.put(id, entry);
        }
        reply(exchange, 200, items);
    }

    /** "product_id|x|...": a new payment token for a product of the catalog; 404 for any other. */
    private void token(HttpExchange exchange) throws IOException
    {
        if (!catalog.containsKey(params(exchange).get("product_id")))
        {
            reply(exchange, 404, new NSDictionary());
            return;
        }
        NSDictionary answer = new NSDictionary();
        answer.put("token", UUID.randomUUID().toString());
        answer.put("is_sandbox", true);
        reply(exchange, 200, answer);
    }

    private static void reply(HttpExchange exchange, int status, NSDictionary body) throws IOException
    {
        byte[] bytes = body.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-plist");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
