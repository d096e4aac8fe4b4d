/*
 * Tests for the engine's network helpers, run against a JDK HttpServer bound to loopback on a free
 * port. It has three contexts: /file, /upload and /proto_gs_api. Each handler records what it
 * received in the received map, keyed by path. The game-server property points at this server
 * before RunningGame starts, and each test launches a DownloadTask, UploadTask, RemoteSizeTask or
 * GsRequests call. It then waits for the matching engine log line, or steps the game until the
 * request callback fires. gsStatus and gsReply can be changed between requests to vary the game
 * server's answer.
 */
package app.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import heroes.of.war.RunningGame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The network helpers the engine starts (downloads, uploads, size requests, game server requests)
 * against local servers, with their results reaching the engine stand-in; then their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelpersTest {
    private static final String GS_URL = "heroes.of.war.game_server_url";
    /**
     * 100,000 bytes, refilled with 'x' in each setUp, so every download body is a run of x.
     */
    private static final byte[] FILE = new byte[100_000];

    private HttpServer server;
    private String base;
    private RunningGame game;
    /** what the server got: the request line or header asked for, or the body, by path */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * The default reply is a plist dict holding status "ok" and integer count 3. It is volatile
     * because server handler threads read it while the test thread may reassign it.
     */
    private volatile String gsReply = plist("<key>status</key><string>ok</string><key>count</key><integer>3</integer>");
    private volatile int gsStatus = 200;

    private static String plist(String dict) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + dict + "</dict></plist>";
    }

    @Before
    public void setUp() throws Exception {
        Arrays.fill(FILE, (byte) 'x');
        // Port 0 makes the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", ex -> {
            // Records the method and the X-Token header; a request without the header records
            // "null", as the HEAD test expects.
            received.put("/file", ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Token"));
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(FILE.length));
                // Length -1 sends no body, as HEAD needs, so the size reaches the client only
                // through the hand-set Content-Length.
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, FILE.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(FILE); }
            }
            ex.close();
        });
        server.createContext("/upload", ex -> {
            // ISO-8859-1 maps each byte to one char, so the multipart body is kept byte for byte;
            // the Content-Type follows after "|".
            received.put("/upload", new String(readAll(ex), StandardCharsets.ISO_8859_1) + "|" + ex.getRequestHeaders().getFirst("Content-Type"));
            reply(ex, 200, "stored");
        });
        server.createContext("/proto_gs_api", ex -> {
            // Keyed by the full path, so each game-server endpoint's body is kept apart.
            received.put(ex.getRequestURI().getPath(), new String(readAll(ex), StandardCharsets.UTF_8));
            reply(ex, gsStatus, gsReply);
        });
        server.start();
        // Built from the bound address and port, since the port is only known after binding.
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        System.setProperty(GS_URL, base);
        // Created after the property is set, so it sees the local server.
        game = new RunningGame();
    }

    @After
    public void tearDown() {
        // The game is closed before the server stops, so no helper is left talking to a stopped
        // server.
        game.close();
        System.clearProperty(GS_URL);
        server.stop(0);
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads until the end of the stream, so an empty body gives an empty array.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent, so the reply is fixed-length rather than chunked.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    @Test
    public void downloadReportsProgressThenTheWholeFileWithTheRequestedHeaders() throws Exception {
        // The header spec "X-Token|abc" arrives as the header X-Token with value abc. Completion
        // is logged under id 11 and progress under id 12, ending at 100% of 100000 bytes.
        new DownloadTask(base + "/file", 11, 12, 0, "X-Token|abc").execute();

        assertTrue(game.awaitEngineLog("download complete (11)").startsWith("download complete (11): 100000 bytes: xxx"));
        assertEquals("download progress (12): 100%, 100000 bytes", game.awaitEngineLog("download progress (12): 100%"));
        assertEquals("GET abc", received.get("/file"));
    }

    @Test
    public void streamedDownloadHandsOverChunksAndReportsOnlyTheTotal() throws Exception {
        // With a chunk id given, data goes out in chunk lines under id 22, and the completion line
        // carries only the total with no data.
        new DownloadTask(base + "/file", 21, 0, 22, "").execute();

        assertEquals("download complete (21): 100000 bytes: ", game.awaitEngineLog("download complete (21)"));
        assertTrue(game.engineLog().stream().anyMatch(line -> line.startsWith("download chunk (22): ")));
    }

    @Test
    public void failedDownloadReportsNoData() throws Exception {
        new DownloadTask(base + "/missing", 31, 0, 0, "").execute();

        // No context matches /missing, so the server answers 404 and the completion reports 0
        // bytes.
        assertTrue(game.awaitEngineLog("download complete (31)").startsWith("download complete (31): 0 bytes"));
    }

    @Test
    public void downloadCutOffMidwayReportsNoData() throws Exception {
        server.createContext("/cut", ex -> {
            // Length 0 means a chunked reply. Half the file is sent, then the handler throws, so
            // the reply ends early.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(FILE, 0, 50_000);
            ex.getResponseBody().flush();
            throw new IOException("connection dropped before the last chunk");
        });
        new DownloadTask(base + "/cut", 32, 0, 0, "").execute();

        // The 50,000 bytes already received are dropped, and completion reports 0 bytes.
        assertEquals("download complete (32): 0 bytes: ", game.awaitEngineLog("download complete (32)"));
    }

    @Test
    public void uploadSendsOneMultipartFileAndHandsBackTheReply() throws Exception {
        new UploadTask(base + "/upload", "player data".getBytes(StandardCharsets.UTF_8), 13).execute();

        // The reply "stored" is 6 bytes, handed back as-is.
        assertEquals("upload complete (13): 6 bytes: stored", game.awaitEngineLog("upload complete (13)"));
        String request = received.get("/upload");
        assertTrue(request, request.startsWith("--*****\r\nContent-Disposition: form-data; name=\"userfile\";"));
        // The body is wrapped in the "*****" boundary, and the same boundary is named in the
        // Content-Type.
        assertTrue(request, request.contains("\r\n\r\nplayer data\r\n--*****--\r\n|multipart/form-data;boundary=*****"));
    }

    @Test
    public void sizeRequestAsksForTheHeadOnly() throws Exception {
        new RemoteSizeTask(base + "/file", 14).execute();

        assertEquals("size of " + base + "/file (14): 100000 bytes", game.awaitEngineLog("size of"));
        // The method is HEAD and there is no X-Token, because this task sends no headers.
        assertEquals("HEAD null", received.get("/file"));
    }

    /**
     * The fields are volatile because the callback may run on another thread than the one polling
     * done.
     */
    private static final class Reply {
        volatile boolean done, success;
        volatile Map<String, Object> data;
        volatile int code;
        volatile String error;
    }

    private Reply gsRequest(String uri, String params) throws Exception {
        Reply reply = new Reply();
        long queue = GsRequests.createQueue(3, false, 30, 1, false);
        assertTrue(GsRequests.requestAsync(uri, params, queue, (success, data, code, error) -> {
            reply.success = success;
            reply.data = data;
            reply.code = code;
            reply.error = error;
            reply.done = true;
        }));
        // Steps the game up to 1000 times, stopping as soon as the callback has set done.
        for (int i = 0; i < 1000 && !reply.done; i++) game.step();
        assertTrue("no reply", reply.done);
        return reply;
    }

    @Test
    public void gameServerRequestGivesThePlistReplyAsAMap() throws Exception {
        Reply reply = gsRequest("/proto_gs_api/items", "product_id|gold|test|0");

        assertTrue(reply.success);
        assertEquals(200, reply.code);
        assertEquals("ok", reply.data.get("status"));
        assertEquals(3, ((Number) reply.data.get("count")).intValue());
        assertEquals("product_id|gold|test|0", received.get("/proto_gs_api/items"));
    }

    @Test
    public void gameServerErrorsGiveAnEmptyMap() throws Exception {
        // A 500 status gives success false, code 500, error "HTTP 500" and an empty map, not null.
        gsStatus = 500;
        Reply failed = gsRequest("/proto_gs_api/items", "");
        assertFalse(failed.success);
        assertEquals(500, failed.code);
        assertEquals("HTTP 500", failed.error);
        assertTrue(failed.data.isEmpty());

        gsStatus = 200;
        // A 200 whose body is not a plist still counts as success, but with an empty map.
        gsReply = "not a plist";
        Reply unreadable = gsRequest("/proto_gs_api/items", "");
        assertTrue(unreadable.success);
        assertNotNull(unreadable.data);
        assertTrue(unreadable.data.isEmpty());
    }

    @Test
    public void gameServerRequestIsRefusedWithoutAGameServer() throws Exception {
        // Cleared after RunningGame started, so the request has no game server. It gives code 0,
        // an empty error and an empty map.
        System.clearProperty(GS_URL);
        Reply reply = gsRequest("/proto_gs_api/items", "");

        assertFalse(reply.success);
        assertEquals(0, reply.code);
        assertEquals("", reply.error);
        assertTrue(reply.data.isEmpty());
    }
}
