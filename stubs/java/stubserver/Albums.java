// Stand-in server (stands in for the audio platform's server, which the platform SDK's stand-in asks):
// the albums of albums.txt and their episodes, answered as "|"-separated text lines, and each episode's
// audio. GET /ximalaya/albums?kind=category|rank|tag&id=, /ximalaya/tracks?album=&page=&count=,
// /ximalaya/batch?ids=a,b,c and /ximalaya/audio/<track>.mp3.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Albums {

    /** The albums' audio: 64 kbit/s. */
    private static final int KBPS = 64;
    private static final Pattern AUDIO_PATH = Pattern.compile("/ximalaya/audio/(\\d{1,12})\\.mp3");

    record Album(long id, String title, String author, String category, String rank, String tag, String cover,
                 int episodes, int seconds, int downloadable) {
    }

    private final Map<Long, Album> albums = new LinkedHashMap<>();
    private final String baseUrl;

    Albums(Path dir, String baseUrl) {
        this.baseUrl = baseUrl;
        try {
            for (String line : Files.readAllLines(dir.resolve("albums.txt"), StandardCharsets.UTF_8)) {
                String[] c = line.split("\\|");
                if (!line.startsWith("#") && c.length == 10) {
                    albums.put(Long.parseLong(c[0]), new Album(Long.parseLong(c[0]), c[1], c[2], c[3], c[4], c[5],
                            c[6], Integer.parseInt(c[7]), Integer.parseInt(c[8]), Integer.parseInt(c[9])));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers one request of the SDK; 404 for an unknown path or album. */
    void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder out = new StringBuilder();
        Matcher audio = AUDIO_PATH.matcher(path);
        if (audio.matches()) {
            Album album = albumOf(Long.parseLong(audio.group(1)));
            if (album == null) {
                StubServer.notFound(exchange);
            } else {
                StubServer.send(exchange, 200, "audio/mpeg", StubServer.silentMp3(KBPS, album.seconds()));
            }
            return;
        } else if (path.equals("/ximalaya/albums")) {
            String kind = params.getOrDefault("kind", "");
            String id = params.getOrDefault("id", "");
            for (Album album : albums.values()) {
                if (id.equals(kind.equals("rank") ? album.rank() : kind.equals("tag") ? album.tag() : album.category())) {
                    out.append(albumLine(album));
                }
            }
        } else if (path.equals("/ximalaya/tracks") && albums.containsKey(number(params, "album"))) {
            Album album = albums.get(number(params, "album"));
            out.append(albumLine(album));
            long count = Math.max(1, number(params, "count"));
            long first = (Math.max(1, number(params, "page")) - 1) * count + 1;
            for (long n = first; n < first + count && n <= album.episodes(); n++) {
                out.append(trackLine(album, n));
            }
        } else if (path.equals("/ximalaya/batch")) {
            for (String id : params.getOrDefault("ids", "").split(",")) {
                Album album = id.matches("\\d{1,12}") ? albumOf(Long.parseLong(id)) : null;
                if (album != null) {
                    out.append(trackLine(album, Long.parseLong(id) % 1000));
                }
            }
        } else {
            StubServer.notFound(exchange);
            return;
        }
        StubServer.send(exchange, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long number(Map<String, String> params, String name) {
        String value = params.getOrDefault(name, "");
        return value.matches("\\d{1,9}") ? Long.parseLong(value) : 0;
    }

    /** The album of track a*1000+n when it has an episode n, else null. */
    private Album albumOf(long trackId) {
        Album album = albums.get(trackId / 1000);
        long n = trackId % 1000;
        return album == null || n < 1 || n > album.episodes() ? null : album;
    }

    /** id|title|author|cover url|episodes */
    private String albumLine(Album album) {
        return album.id() + "|" + album.title() + "|" + album.author() + "|" + baseUrl + "img/" + album.cover() + "|"
                + album.episodes() + "\n";
    }

    /** id|title|episode|seconds|bytes|1 when it downloads, else 0|audio url */
    private String trackLine(Album album, long n) {
        long id = album.id() * 1000 + n;
        return id + "|第" + n + "集|" + n + "|" + album.seconds() + "|" + StubServer.silentMp3Size(KBPS, album.seconds())
                + "|" + (n <= album.downloadable() ? 1 : 0) + "|" + baseUrl + "ximalaya/audio/" + id + ".mp3\n";
    }
}
