// Stand-in server (stands in for the book store's server): answers the app's protocol actions
// (ActionID in the query), images, web pages and chapter downloads on 127.0.0.1, from the data in stubs/data
// (or the folder named by the system property tormelin.stubdata), the pay SDK's config and top-ups,
// and the audio platform's albums (Albums).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    private static final Pattern CHAPTER_PATH = Pattern.compile("/chapter/([^/]+)/(\\d{1,6})\\.zip");
    private static final Pattern IMAGE_NAME = Pattern.compile("[\\w-]+\\.png");
    private static final Pattern PAGE_NAME = Pattern.compile("[\\w-]+\\.html");
    private static final Pattern TEXT_NAME = Pattern.compile("[\\w-]+\\.txt");
    private static final Action UNKNOWN = (params, out) -> out.fail(10404, "unknown action");

    private final HttpServer http;
    private final Catalog catalog;
    private final String baseUrl;
    private final Actions handlers;
    private final Map<Integer, Action> actions;
    private final Albums albums;

    private StubServer(HttpServer http, Catalog catalog) {
        this.http = http;
        this.catalog = catalog;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.handlers = new Actions(catalog, baseUrl);
        this.actions = handlers.registry();
        http.createContext("/", guard(this::protocol));
        http.createContext("/img/", guard(this::image));
        http.createContext("/chapter/", guard(this::chapter));
        http.createContext("/page/", guard(this::page));
        http.createContext("/audio/", guard(this::audio));
        http.createContext("/pay/", guard(this::payConfig));
        http.createContext("/pay/recharge", guard(this::recharge));
        this.albums = new Albums(catalog.dir, baseUrl);
        http.createContext("/ximalaya/", guard(this::ximalaya));
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            Catalog catalog = new Catalog(Path.of(System.getProperty("tormelin.stubdata", "stubs/data")));
            StubServer server = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), catalog);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** GET or POST with ActionID: the answer of the registered action (10404 for an unknown one). */
    private void protocol(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        readForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        int actionId;
        try {
            actionId = Integer.parseInt(params.getOrDefault("ActionID", "").trim());
        } catch (NumberFormatException e) {
            actionId = 0;
        }
        // The request's session, or a new one that the answer hands out.
        if (params.getOrDefault("Sid", "").isEmpty()) {
            params.put("Sid", UUID.randomUUID().toString().replace("-", ""));
        }
        Response out = new Response();
        actions.getOrDefault(actionId, UNKNOWN).answer(params, out);
        send(exchange, 200, "application/octet-stream", out.toBytes(actionId, out.isOk() ? params.get("Sid") : ""));
    }

    /** GET /img/<file>: an image of the data's img folder. */
    private void image(HttpExchange exchange) throws IOException {
        Path file = dataFile(exchange, "img", IMAGE_NAME);
        if (file != null) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    /** GET /page/<file>: a web page of the data's pages folder, with {base} replaced. */
    private void page(HttpExchange exchange) throws IOException {
        Path file = dataFile(exchange, "pages", PAGE_NAME);
        if (file != null) {
            String html = Files.readString(file, StandardCharsets.UTF_8).replace("{base}", baseUrl);
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /pay/<file>: a text file of the data's pay folder (the pay SDK's config). */
    private void payConfig(HttpExchange exchange) throws IOException {
        Path file = dataFile(exchange, "pay", TEXT_NAME);
        if (file != null) {
            send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(file));
        }
    }

    /**
     * POST /pay/recharge (account, coins): the pay server crediting a payment the pay SDK took;
     * 404 for an unknown account.
     */
    private void recharge(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        if (handlers.topUp(params.getOrDefault("account", ""), Integer.parseInt(params.getOrDefault("coins", "0")))) {
            send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(exchange);
        }
    }

    /** The data folder's file that the request's last path part names, or null after a 404. */
    private Path dataFile(HttpExchange exchange, String folder, Pattern names) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = catalog.dir.resolve(folder).resolve(name);
        if (!names.matcher(name).matches() || !Files.isRegularFile(file)) {
            notFound(exchange);
            return null;
        }
        return file;
    }

    /** GET /chapter/<bookId>/<index>.zip: a zip holding <index>.txt with the chapter's text. */
    private void chapter(HttpExchange exchange) throws IOException {
        Matcher path = CHAPTER_PATH.matcher(exchange.getRequestURI().getPath());
        Catalog.Chapter chapter = path.matches() ? catalog.chapter(path.group(1), Integer.parseInt(path.group(2))) : null;
        if (chapter == null) {
            notFound(exchange);
            return;
        }
        // Purchases are not checked yet: every chapter, free or charged, downloads.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(path.group(2) + ".txt"));
            out.write(chapter.text().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        send(exchange, 200, "application/zip", zip.toByteArray());
    }

    // ---- Voice chapters' audio ----

    private static final Pattern AUDIO_PATH = Pattern.compile("/audio/([^/]+)/(\\d{1,6})_(\\d)\\.mp3");
    /** MPEG-1 layer III bit rates in kbit/s by header index. */
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    /**
     * GET /audio/<bookId>/<index>_<quality>.mp3: a voice chapter's audio, silent MPEG-1 layer III
     * frames (32 kHz, mono, 36 ms each) at the quality's bit rate, as long as voices.txt says.
     */
    private void audio(HttpExchange exchange) throws IOException {
        Matcher path = AUDIO_PATH.matcher(exchange.getRequestURI().getPath());
        boolean known = path.matches() && catalog.chapter(path.group(1), Integer.parseInt(path.group(2))) != null
                && Integer.parseInt(path.group(3)) < Actions.VOICE_KBPS.length;
        List<String[]> voice = known ? catalog.rows("voices.txt", path.group(1)) : List.of();
        if (voice.isEmpty()) {
            notFound(exchange);
            return;
        }
        // Purchases are not checked: the url is what the licence hands out.
        send(exchange, 200, "audio/mpeg", silentMp3(Actions.VOICE_KBPS[Integer.parseInt(path.group(3))],
                Integer.parseInt(voice.get(0)[3])));
    }

    /** Silent MPEG-1 layer III frames (32 kHz, mono, 36 ms each) at kbps, seconds long. */
    static byte[] silentMp3(int kbps, int seconds) {
        byte[] frame = new byte[144 * kbps / 32];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) (Arrays.binarySearch(MPEG1_KBPS, kbps) << 4 | 0x08);
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (int k = seconds * 1000 / 36; k > 0; k--) {
            mp3.write(frame, 0, frame.length);
        }
        return mp3.toByteArray();
    }

    /** The length of silentMp3(kbps, seconds). */
    static long silentMp3Size(int kbps, int seconds) {
        return (long) (seconds * 1000 / 36) * (144 * kbps / 32);
    }

    /** GET /ximalaya/...: the audio platform's albums, tracks and audio (Albums). */
    private void ximalaya(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        albums.answer(exchange, params);
    }

    /** Adds the fields of a form-encoded string (a=1&b=2, UTF-8) to params. */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String field : form.split("&")) {
            if (!field.isEmpty()) {
                int eq = field.indexOf('=');
                params.put(decode(eq < 0 ? field : field.substring(0, eq)), eq < 0 ? "" : decode(field.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Prints a handler's failure and answers 500, so that it does not pass unseen. */
    private static HttpHandler guard(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        };
    }
}
