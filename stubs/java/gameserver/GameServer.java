/*
 * Stand-in for the game server's purchase endpoints (the game server is not rebuilt). The engine
 * (stubs/engine) posts the game-server requests to the address in the system property
 * heroes.of.war.game_server_url; this server answers them on 127.0.0.1 from the catalog it is given
 * (product id -> title, price), as XML property lists. It issues payment tokens but never marks a
 * purchase paid: that is the payment service's answer. For kassa it opens each payment as pending
 * (with the address of its bank confirmation page) and reports it pending until that page was
 * shown; the page takes no payment, so the payment then stands cancelled.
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer implements AutoCloseable
{
    public static final String URL_PROPERTY = "heroes.of.war.game_server_url";

    private final Map<String, String[]> catalog;
    private final HttpServer server;
    /** kassa payments: transaction id -> cancelled (true once its confirmation page was shown) */
    private final Map<String, Boolean> payments = new ConcurrentHashMap<>();

    public GameServer(Map<String, String[]> catalog) throws IOException
    {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/proto_gs_api/xsolla/available_items", this::availableItems);
        server.createContext("/proto_gs_api/xsolla/get_token", this::token);
        server.createContext("/proto_gs_api/yookassa/available_items", this::availableItems);
        server.createContext("/proto_gs_api/yookassa/initiate_payment", this::initiatePayment);
        server.createContext("/proto_gs_api/yookassa/payment_status", this::paymentStatus);
        server.createContext("/yookassa/confirm", this::confirmationPage);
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

    private static String base64(String text, boolean urlSafe)
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return (urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder()).encodeToString(bytes);
    }

    /**
     * "token|t|product_id|x|test|b": a pending payment of a catalog product with the address of its
     * confirmation page; a payment for any other product, or without a token, is cancelled at once.
     */
    private void initiatePayment(HttpExchange exchange) throws IOException
    {
        Map<String, String> params = params(exchange);
        String transaction = UUID.randomUUID().toString();
        NSDictionary answer = new NSDictionary();
        answer.put("transaction_id", transaction);
        if (!catalog.containsKey(params.get("product_id")) || params.getOrDefault("token", "").isEmpty())
        {
            answer.put("status", "canceled");
            answer.put("cancellation_details", base64("unknown product or no payment token", false));
        }
        else
        {
            payments.put(transaction, false);
            answer.put("status", "pending");
            answer.put("confirmation_url_base64", base64(url() + "/yookassa/confirm?transaction_id=" + transaction, true));
        }
        reply(exchange, 200, answer);
    }

    /** "transaction_id|t": not final (exist false) while pending, then not valid; 404 for an unknown one. */
    private void paymentStatus(HttpExchange exchange) throws IOException
    {
        Boolean cancelled = payments.get(params(exchange).get("transaction_id"));
        if (cancelled == null)
        {
            reply(exchange, 404, new NSDictionary());
            return;
        }
        NSDictionary answer = new NSDictionary();
        answer.put("exist", cancelled);
        if (cancelled)
        {
            answer.put("is_valid", false);
            answer.put("cancellation_details", base64("payment not confirmed", false));
        }
        reply(exchange, 200, answer);
    }

    /** The bank's confirmation page of a payment: it takes no payment, so the payment is cancelled. */
    private void confirmationPage(HttpExchange exchange) throws IOException
    {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        payments.replace(query.substring(query.indexOf('=') + 1), true);
        byte[] page = "<html><body>The payment was not taken.</body></html>".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(page);
        }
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
