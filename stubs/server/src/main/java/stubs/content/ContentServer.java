/*
 * Stands for the CRU content REST API (the app's ICruService) and, in the
 * same process and port, for the sign-in service (SignIn) and the MMPCS customer API (Customers, the app's
 * IMmpcsService). Serves the state loaded from stubs/content/data.json (ContentStore); nothing else is canned.
 * Run: java -cp <stub-servers jar>:<gson jar> stubs.content.ContentServer [port, default 8080].
 */
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Every path reaches handle through the one context created in start; each request is routed while
 * holding the lock on store, which the test hooks below also take.
 */
public class ContentServer {
    private static final String DATA = "/stubs/content/data.json";
    /**
     * serializeNulls keeps null fields, such as an absent next link, as JSON null instead of
     * dropping them; disableHtmlEscaping leaves characters such as < and = unescaped in the
     * replies.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int port;
    private final ContentStore store;
    private final SignIn signIn;
    private final Customers customers;
    private HttpServer server;
    private ExecutorService executor;
    /**
     * Volatile because a test thread sets it while server threads read it; the default does
     * nothing.
     */
    private volatile Consumer<String> beforeAnswering = path -> { };

    /** A server on 127.0.0.1 at this port (0 = a free port), with the data file's state. */
    public ContentServer(int port) {
        this.port = port;
        try (InputStream data = ContentServer.class.getResourceAsStream(DATA)) {
            store = new ContentStore(data);
        } catch (IOException e) {
            // Wraps the IOException from reading or closing the data so the constructor throws
            // only unchecked exceptions.
            throw new IllegalStateException(e);
        }
        signIn = new SignIn(store);
        customers = new Customers(store);
    }

    public void start() throws IOException {
        // Binds to loopback only; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool lets requests run in parallel, so one held back by the hook does not block
        // the others; daemon threads do not keep the JVM running on their own.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            // A delay of 0 does not wait for exchanges in progress, and shutdownNow interrupts
            // their threads. A second call does nothing because server is then null.
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        // After start with port 0 this gives the port actually bound; before start or after stop
        // it gives the configured value.
        return server != null ? server.getAddress().getPort() : port;
    }

    /**
     * Runs the hook with each request's path before it is answered, on the server's thread: lets a test hold an
     * answer back as a slow network would.
     */
    public void beforeAnswering(Consumer<String> hook) {
        this.beforeAnswering = hook;
    }

    /** Removes a card from whichever space holds it, so the next sync drops it; false if no card has this id. */
    public boolean removeCard(int cardId) {
        // Takes the same lock as handle, so the change never lands in the middle of a request
        // being routed.
        synchronized (store) {
            return store.removeCard(cardId);
        }
    }

    /** Expires the user's access tokens: /users/{id}/spaces then answers 401 until the app refreshes. */
    public void expireToken(int userId) {
        synchronized (store) {
            signIn.expire(userId);
        }
    }

    /** The account with this e-mail as /users/{id} sends it, or null: for tests to see what a customer holds. */
    public JsonObject account(String email) {
        synchronized (store) {
            ContentStore.User user = store.account(email);
            return user == null ? null : store.user(user, true);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        // Runs before the body is read and outside the lock, so a hook that blocks delays only
        // this request.
        beforeAnswering.accept(exchange.getRequestURI().getRawPath());
        try {
            String raw = readBody(exchange.getRequestBody());
            // An empty body counts as an empty object. Malformed JSON throws a RuntimeException
            // and becomes a 400; valid JSON that is not an object, such as an array, is routed as
            // an empty object.
            JsonElement json = raw.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(raw);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Takes the token from "Bearer abc" as abc; a missing header or another scheme gives
            // null.
            String bearer = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7).trim() : null;
            synchronized (store) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                        exchange.getRequestURI().getRawQuery(), bearer,
                        json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from parsing or routing, such as a bad percent escape in the
            // path, is answered as 400 BadRequest.
            reply = Reply.error(400, "BadRequest");
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", reply.cacheControl);
        // The length is sent up front, so the body is written with a fixed length and not chunked.
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String rawPath, String query, String bearer, JsonObject body)
            throws UnsupportedEncodingException {
        // Splits the path into decoded segments and drops empty ones from leading, doubled or
        // trailing slashes: /establishments/7/spaces/3/cards/ gives five segments.
        List<String> s = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                // Decoding each segment on its own keeps an encoded slash inside its segment;
                // URLDecoder also turns + into a space.
                s.add(URLDecoder.decode(segment, "UTF-8"));
            }
        }
        // Keeps the raw, still encoded path without trailing slashes as the base for this reply's
        // paging links.
        String path = rawPath.replaceAll("/+$", "");
        int p = page(query);
        int n = s.size();
        String first = n > 0 ? s.get(0) : "";
        if ("GET".equals(method)) {
            if (n == 1 && first.equals("establishments")) {
                return Reply.page("establishments", path, store.establishments(), p, store.pageSize);
            }
            // Matches /establishments/{id} (two segments) and
            // /establishments/{id}/spaces/{id}/cards (five).
            if (first.equals("establishments") && (n == 2 || n == 5 && s.get(2).equals("spaces") && s.get(4).equals("cards"))) {
                // isId guards parseInt, so a bad id yields 404 here, not a 400 from an exception.
                ContentStore.Establishment establishment = isId(s.get(1)) ? store.establishment(Integer.parseInt(s.get(1))) : null;
                if (establishment != null && n == 2) {
                    // The app requests this unpaged: next stays null or it would ask for the same URL forever.
                    JsonObject spaces = new JsonObject();
                    spaces.add("spaces", GSON.toJsonTree(store.establishmentSpaces(establishment)));
                    spaces.add("_links", Reply.links(null, null));
                    return Reply.ok(spaces);
                }
                // For an unknown establishment with two segments, short-circuiting skips s.get(3),
                // which does not exist; space stays null and the reply is 404.
                ContentStore.Space space = establishment != null && isId(s.get(3))
                        ? ContentStore.space(establishment.spaces, Integer.parseInt(s.get(3))) : null;
                return space == null ? Reply.error(404, "NotFound")
                        : Reply.page("cards", path, store.cards(space), p, store.pageSize);
            }
            if (n == 1 && first.equals("crafts")) {
                return Reply.page("crafts", path, store.crafts(), p, store.pageSize);
            }
            if (n == 1 && first.equals("craftsmen")) {
                return Reply.page("craftsmen", path, store.craftsmen(), p, store.pageSize);
            }
            if (n == 1 && first.equals("products")) {
                return Reply.page("products", path, store.products(), p, store.pageSize);
            }
            if (n == 2 && first.equals("products")) {
                // The product id goes to the store as text, without the isId check that other ids
                // get.
                JsonObject product = store.productMeta(s.get(1));
                if (product == null) {
                    return Reply.error(404, "NotFound");
                }
                Reply reply = Reply.ok(product);
                // Only product metadata gets an hour of caching; every other reply keeps the cache
                // control that Reply sets.
                reply.cacheControl = "max-age=3600";
                return reply;
            }
            if (n == 2 && first.equals("search")) {
                return Reply.page("result", path, store.search(s.get(1)), p, store.pageSize);
            }
            if (n == 2 && first.equals("users")) {
                return signIn.user(bearer, s.get(1));
            }
            if (n == 3 && first.equals("users") && s.get(2).equals("spaces")) {
                return signIn.userSpaces(bearer, s.get(1), path, p);
            }
            if (n == 5 && first.equals("users") && s.get(2).equals("spaces") && s.get(4).equals("cards")) {
                // Public like the other content: a stale token must not stop the sync.
                ContentStore.User user = isId(s.get(1)) ? store.user(Integer.parseInt(s.get(1))) : null;
                // A user or space that is not found gives 404, the same as an unknown
                // establishment.
                ContentStore.Space space = user != null && isId(s.get(3))
                        ? ContentStore.space(user.spaces, Integer.parseInt(s.get(3))) : null;
                return space == null ? Reply.error(404, "NotFound")
                        : Reply.page("cards", path, store.cards(space), p, store.pageSize);
            }
        } else if ("POST".equals(method)) {
            if (n == 2 && first.equals("auth") && s.get(1).equals("user")) {
                return signIn.login(body);
            }
            if (n == 2 && first.equals("auth") && s.get(1).equals("refresh")) {
                return signIn.refresh(body);
            }
            if (n == 2 && first.equals("auth") && s.get(1).equals("forgot-password")) {
                return signIn.forgotPassword(body);
            }
            if (n == 2 && first.equals("api") && s.get(1).equals("customers")) {
                return customers.create(body);
            }
        } else if ("PUT".equals(method) || "DELETE".equals(method)) {
            if (n == 3 && first.equals("favourite")) {
                // PUT passes true and DELETE passes false; checking the bearer is left to signIn.
                return signIn.favourite(bearer, s.get(1), s.get(2), "PUT".equals(method));
            }
            // Customers accept only PUT here, so DELETE /api/customers/{id} falls through to 404.
            if ("PUT".equals(method) && n == 3 && first.equals("api") && s.get(1).equals("customers")) {
                return customers.update(s.get(2), body);
            }
        }
        // Any other method or path, including HEAD and PATCH, gets 404.
        return Reply.error(404, "NotFound");
    }

    private static boolean isId(String value) {
        // One to nine digits: 0 passes, while -1 and 1234567890 fail, so a parsed id always fits
        // in an int.
        return value.matches("\\d{1,9}");
    }

    /** The p query parameter, 1 when absent or not a positive number. */
    private static int page(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                // The first pair of the form p= followed by digits wins: q=x&p=3 gives 3, p=0 is
                // raised to 1, and p=abc is skipped.
                if (pair.matches("p=\\d{1,9}")) {
                    return Math.max(1, Integer.parseInt(pair.substring(2)));
                }
            }
        }
        return 1;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream and only then decodes, so a multibyte UTF-8 character split
        // across two reads stays whole.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        // A port argument that is not a number makes parseInt throw before anything starts.
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        // Stops the server when the JVM shuts down, for example on Ctrl-C.
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Content server on http://127.0.0.1:" + server.getPort());
    }
}
