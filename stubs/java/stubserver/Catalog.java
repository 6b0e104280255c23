// Stand-in server (stands in for the book store's data): the books, their chapters (each out once its
// text file is there), the home ad and the store's forms, read once at start from the data folder (books.txt, books/<id>/<n>.txt, ad.txt,
// store.txt, img/), and the
// rows of the small tables (gifts.txt, rewards.txt, codes.txt, reward_options.txt, comments.txt, detail_tabs.txt), read when asked.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    /** A chapter: out once its text file is there. */
    record Chapter(String title, int price, Path file) {
        String text() {
            try {
                return Files.readString(file, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** A book: listed holds its chapters out and to come. */
    record Book(String id, String name, String author, String intro, String cover, List<Chapter> listed) {
        /** The chapters out now: those before the first whose text file is not there yet. */
        List<Chapter> chapters() {
            int out = 0;
            while (out < listed.size() && Files.isRegularFile(listed.get(out).file())) {
                out++;
            }
            return listed.subList(0, out);
        }
    }

    record Ad(int adType, String adId, String image, int displayType, int durationSeconds, String action) {
    }

    final Path dir;
    /** Books by id, in file order. */
    final Map<String, Book> books = new LinkedHashMap<>();
    final Ad homeAd;
    /** The store's forms (store.txt), in page order: their keys to values. */
    final List<Map<String, List<String>>> store;

    Catalog(Path dir) throws IOException {
        this.dir = dir;
        for (Map<String, List<String>> block : blocks(dir.resolve("books.txt"))) {
            String id = first(block, "id");
            List<Chapter> chapters = new ArrayList<>();
            for (String line : block.getOrDefault("chapter", List.of())) {
                int bar = line.lastIndexOf('|');
                Path text = dir.resolve("books").resolve(id).resolve((chapters.size() + 1) + ".txt");
                chapters.add(new Chapter(line.substring(0, bar), Integer.parseInt(line.substring(bar + 1).trim()), text));
            }
            books.put(id, new Book(id, first(block, "name"), first(block, "author"), first(block, "intro"),
                    first(block, "cover"), List.copyOf(chapters)));
        }
        Map<String, List<String>> ad = blocks(dir.resolve("ad.txt")).get(0);
        homeAd = new Ad(Integer.parseInt(first(ad, "adType")), first(ad, "adId"), first(ad, "image"),
                Integer.parseInt(first(ad, "displayType")), Integer.parseInt(first(ad, "durationSeconds")),
                first(ad, "action"));
        store = blocks(dir.resolve("store.txt"));
    }

    /** Chapter index (counted from 1) of a book, or null when there is none. */
    Chapter chapter(String bookId, int index) {
        Book book = books.get(bookId);
        List<Chapter> chapters = book == null ? List.of() : book.chapters();
        return index < 1 || index > chapters.size() ? null : chapters.get(index - 1);
    }

    /** The "a|b|c" rows of a data file whose first column is key; "#" lines are comments. */
    List<String[]> rows(String file, String key) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
                String[] row = line.trim().split("\\|");
                if (!line.startsWith("#") && row[0].equals(key)) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** Reads "key=value" lines into blocks split by blank lines; "#" lines are comments, keys may repeat. */
    private static List<Map<String, List<String>>> blocks(Path file) throws IOException {
        List<Map<String, List<String>>> blocks = new ArrayList<>();
        Map<String, List<String>> block = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty()) {
                if (!block.isEmpty()) {
                    blocks.add(block);
                    block = new LinkedHashMap<>();
                }
            } else if (!line.startsWith("#")) {
                int eq = line.indexOf('=');
                block.computeIfAbsent(line.substring(0, eq).trim(), k -> new ArrayList<>())
                        .add(line.substring(eq + 1).trim());
            }
        }
        if (!block.isEmpty()) {
            blocks.add(block);
        }
        return blocks;
    }

    private static String first(Map<String, List<String>> block, String key) {
        List<String> values = block.get(key);
        if (values == null) {
            throw new IllegalArgumentException("catalog entry without " + key + ": " + block);
        }
        return values.get(0);
    }
}
