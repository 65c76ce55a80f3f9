// Stands in for the app's remote servers, on one JDK HttpServer at http://localhost:8765:
// the REST API (/1.0/), its web root (pages, pictures, images, store pages), the ads provider
// (/ads/1.0/), the device context service (/external/ios-context.php), the Facebook profile
// picture (/facebook/<id>/picture) and the list-apps page (/resources/docs/list-apps.php).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static API used by the tests and the start host: start, stop, reset and the test-state setters.
 */
public final class ReplacementServer {

    /** The port of the settings in AndroidManifest.xml. */
    public static final int DEFAULT_PORT = 8765;

    private static final String RUNNING_KEY = "stubs.server.running";
    private static final RestApi API = new RestApi();
    private static final ContextService CONTEXT = new ContextService();
    private static ReplacementServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;

    private ReplacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        // Started from a daemon thread so that its dispatcher thread is a daemon too and never
        // keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.port = server.getAddress().getPort();
    }

    /**
     * Starts the servers on the default port, or returns the running instance.
     */
    public static ReplacementServer start() {
        return start(DEFAULT_PORT);
    }

    /**
     * Starts the servers on a port (0: any free port), or returns the running instance.
     */
    public static synchronized ReplacementServer start(int port) {
        // Each Robolectric sandbox loads its own copy of this class: the JVM-wide system
        // properties hold the server that listens, and a copy that does not own it takes over.
        Object current = System.getProperties().get(RUNNING_KEY);
        if (running == null || current != running.server) {
            if (current instanceof HttpServer) {
                ((HttpServer) current).stop(0);
            }
            try {
                running = new ReplacementServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot listen on port " + port, e);
            }
            System.getProperties().put(RUNNING_KEY, running.server);
        }
        return running;
    }

    /**
     * Stops the running servers; their state stays until reset().
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            System.getProperties().remove(RUNNING_KEY, running.server);
            running = null;
        }
    }

    /**
     * Clears accounts, sessions, purchases, moods, pictures, subscribed devices and the newer version.
     */
    public static void reset() {
        API.reset();
        CONTEXT.reset();
    }

    public int getPort() {
        return port;
    }

    /**
     * The web root, e.g. "http://localhost:8765/".
     */
    public String getUrl() {
        return "http://localhost:" + port + "/";
    }

    /**
     * Makes get_update_version_infos report this version as the latest (null: none newer).
     */
    public static void setLatestVersion(String version, boolean blocking) {
        API.setLatestVersion(version, blocking);
    }

    /**
     * Creates an account; sex "M"/"F" and birthdate "yyyy-MM-dd" may be null. Returns its user id.
     */
    public static long addUser(String email, String password, String facebookId, String sex, String birthdate) {
        return API.newUser(email, password, facebookId, sex, birthdate).id;
    }

    /**
     * Records a purchase for an account, as set_in_app_purchase does (endDate "" for unlimited).
     */
    public static void addPurchase(long userId, String productReference, String dateOfPurchase, String endDate) {
        Object reply = API.setInAppPurchase(API.user(userId), productReference, dateOfPurchase, endDate);
        if (((Map<?, ?>) reply).containsKey("code")) {
            throw new IllegalArgumentException(String.valueOf(((Map<?, ?>) reply).get("message")));
        }
    }

    /**
     * The stored fields of the account with this e-mail (as get_user sends them), or null.
     */
    public static Map<String, String> user(String email) {
        return API.snapshot(email);
    }

    /**
     * The moods of the account with this e-mail, oldest first (as get_user_mood_list sends them).
     */
    public static List<Map<String, String>> moods(String email) {
        return API.moodSnapshots(email);
    }

    /**
     * The devices subscribed to the context service, with the fields they sent.
     */
    public static List<Map<String, String>> subscribedDevices() {
        return CONTEXT.devices();
    }

    /**
     * Folder of the data files: system property stubs.server.data, else stubs/server/data.
     */
    static Path dataDir() {
        return Paths.get(System.getProperty("stubs.server.data", "stubs/server/data")).toAbsolutePath();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange, port);
            String path = r.path;
            if (path.startsWith("/1.0/")) {
                reply(exchange, 200, API.handle(path.substring("/1.0/".length()), r));
            } else if (path.startsWith("/ads/1.0/")) {
                reply(exchange, 200, AdsProvider.handle(path.substring("/ads/1.0/".length()), r));
            } else if (path.equals("/external/ios-context.php")) {
                reply(exchange, 200, CONTEXT.handle(r));
            } else if (path.equals("/resources/docs/list-apps.php")) {
                reply(exchange, 200, Pages.listApps(r.root));
            } else if (path.matches("/facebook/[^/]+/picture")) {
                file(exchange, "images/facebook.png");
            } else if (path.startsWith("/store/") && Pages.store(r.root, path.substring(7)) != null) {
                reply(exchange, 200, Pages.store(r.root, path.substring(7)));
            } else if (path.startsWith("/pictures/") && API.picture(path.substring(10)) != null) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", API.picture(path.substring(10)));
            } else if (path.matches("/(images|pages)/[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
                file(exchange, path.substring(1));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A String reply is an HTML page, anything else is written as JSON.
     */
    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        boolean html = body instanceof String;
        send(exchange, status, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                (html ? (String) body : Json.write(body)).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir().resolve(name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
