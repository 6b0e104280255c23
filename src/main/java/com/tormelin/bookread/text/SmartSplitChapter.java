package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.IdentifiedChapter;
import com.tormelin.changdulib.reader.TextReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a text file into chapters by their headings (a short line such as "第十二章 归途" or
 * "Chapter 12"), telling its progress, and keeps the chapters found for the file (load).
 */
public class SmartSplitChapter extends TextReader {

    private static final Pattern HEADING = Pattern.compile(
            "\\u3000*(第[0-9零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|chapter\\s*\\d+)([\\s\\u3000].*)?",
            Pattern.CASE_INSENSITIVE);
    /**
     * A trimmed line longer than this is never taken as a heading, even when it starts like one;
     * the cheap length test also runs before the pattern.
     */
    private static final int HEADING_MAX = 30;

    /**
     * Static, so it covers every instance; volatile, so isRunning on another thread sees the
     * latest value.
     */
    private static volatile boolean running;

    private final String path;

    public SmartSplitChapter(String path) throws IOException {
        super(new File(path));
        this.path = path;
    }

    /** Whether a split is under way. */
    public static boolean isRunning() {
        return running;
    }

    /** Finds the headings line by line, reports each percent done, keeps them; returns how many. */
    public int split(IIdentifyCallback callback) throws RemoteException {
        running = true;
        try {
            StringBuilder found = new StringBuilder();
            int count = 0;
            int reported = -1;
            while (position < content.length()) {
                int end = content.indexOf('\n', position);
                end = end < 0 ? content.length() : end;
                String line = content.substring(position, end).trim();
                if (line.length() <= HEADING_MAX && HEADING.matcher(line).matches()) {
                    // One row per heading, "offset\tline\n"; the offset is where the untrimmed
                    // line starts in content, and load reads it back.
                    found.append(position).append('\t').append(line).append('\n');
                    count++;
                }
                position = end + 1;
                // After the last line position is content.length() + 1, so min keeps the top at
                // 100. For example, a 200-char file with a line feed at 49 gives 25. An empty file
                // never enters the loop, so there is no division by zero.
                int percent = (int) (100L * Math.min(position, content.length()) / content.length());
                // Only a changed percent is reported, so the callback hears at most 101 times.
                if (percent != reported) {
                    callback.reportProgress(percent);
                    reported = percent;
                }
            }
            // This replaces any rows kept for path before. commit writes before returning, so a
            // load right after sees the rows.
            prefs().edit().putString(path, found.toString()).commit();
            return count;
        } finally {
            // Cleared even when the callback throws.
            running = false;
        }
    }

    /** The chapters kept for the file, in order; none when it was never split. */
    public static ArrayList<IdentifiedChapter> load(String path) {
        ArrayList<IdentifiedChapter> chapters = new ArrayList<IdentifiedChapter>();
        // A path never split reads "", whose single empty row is skipped.
        for (String row : prefs().getString(path, "").split("\n")) {
            if (!row.isEmpty()) {
                // Limit 2 keeps any tab inside the heading in fields[1].
                String[] fields = row.split("\t", 2);
                // The heading serves as both name and title; chapters are numbered from 1 in file
                // order.
                chapters.add(new IdentifiedChapter(fields[1], Long.parseLong(fields[0]), path, fields[1],
                        chapters.size() + 1));
            }
        }
        return chapters;
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("identified_chapters", Context.MODE_PRIVATE);
    }
}
