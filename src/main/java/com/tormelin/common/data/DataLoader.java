package com.tormelin.common.data;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadMethod;
import com.tormelin.http.ByteEncoder;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's network layer: fetches a url that NetWriter built, parses the answer into the asked
 * ProtocolData response class, optionally keeps the answer in a cache file, and tells the
 * PullCallback on the loader's looper.
 */
public class DataLoader {

    public enum RequestType {
        /** A protocol action, answered in NetReader's format. */
        ACT
    }

    /** What a request was: its action, url and cache file; handed back with the answer. */
    public static class DataLoadResult {
        public int actionId;
        public String url;
        public String cacheFile;
        /** True when the answer was read from the cache file. */
        public boolean fromCache;
        /** Why the fetch failed; what the callers' error toasts show. */
        String message;

        @Override
        public String toString() {
            // The failure message; null unless a fetch failed.
            return message;
        }
    }

    /**
     * At most three requests run at once, shared by all loaders; the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * 15 seconds, in milliseconds, passed to each fetch.
     */
    private static final int TIMEOUT = 15000;

    private final Handler handler;

    /** Answers on the calling thread's looper, or the main looper. */
    public DataLoader() {
        // A background thread without a looper gets its answers on the main thread.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public DataLoader(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Fetches the url in the background and tells the callback. With a cache file, the answer is
     * kept there; unless refresh is set, an existing cache file answers without a fetch.
     */
    public <T> void requestData(RequestType type, int actionId, String url, Class<T> cls, DataLoadResult result,
                                String cacheFile, PullCallback<T> callback, boolean refresh) {
        request(actionId, url, cls, result, cacheFile, callback, refresh, null);
    }

    /** As requestData, with the body sent as a form POST. */
    public <T> void postData(RequestType type, int actionId, String url, Class<T> cls, DataLoadResult result,
                             String cacheFile, PullCallback<T> callback, byte[] body) {
        // Posts always skip the cache on reading, though the answer is still written when
        // cacheFile is set.
        request(actionId, url, cls, result, cacheFile, callback, true, body);
    }

    /** Fetches and parses on the calling thread; null when the server could not be reached. */
    public <T> T requestSync(RequestType type, int actionId, String url, Class<T> cls) {
        try {
            // Blocks the caller for the whole fetch; a failed parse also gives null.
            return parse(cls, fetch(url, null));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The response kept in a cache file, or null when there is none. */
    public <T> T loadCache(RequestType type, Class<T> cls, String cacheFile) {
        File file = cacheFile == null ? null : new File(cacheFile);
        // A null name or a missing file means no cache, not an error.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // A read failure gives null, which sends request() on to the network.
            return parse(cls, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> void request(final int actionId, final String url, final Class<T> cls, DataLoadResult given,
                             final String cacheFile, final PullCallback<T> callback, final boolean refresh,
                             final byte[] body) {
        // A given result is reused and its fields overwritten with this request's.
        final DataLoadResult result = given != null ? given : new DataLoadResult();
        result.actionId = actionId;
        result.url = url;
        result.cacheFile = cacheFile;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The cache is tried first unless refresh is set; only a null from it leads to a
                // fetch.
                T obj = refresh ? null : loadCache(RequestType.ACT, cls, cacheFile);
                // Set before the fetch, so it stays false for fetched answers.
                result.fromCache = obj != null;
                int errorCode = 0;
                if (obj == null) {
                    try {
                        byte[] data = fetch(url, body);
                        obj = parse(cls, data);
                        // Written only after the bytes parsed, so a failed parse leaves the cache
                        // file as it was.
                        if (cacheFile != null) {
                            writeCache(cacheFile, data);
                        }
                    } catch (DownloadMethod.HttpStatusException e) {
                        // The HTTP status becomes the error code that onError gets.
                        errorCode = e.status;
                        result.message = e.getMessage();
                    } catch (IOException e) {
                        // -1 marks a failure without an HTTP status, such as no connection or a
                        // failed parse.
                        errorCode = -1;
                        result.message = e.getMessage();
                    }
                }
                final T answer = obj;
                final int error = errorCode;
                // Callbacks run on the loader's looper, never on a pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a callback the fetch and the cache write still happen; only the
                        // answer is dropped.
                        if (callback == null) return;
                        if (answer != null) {
                            callback.onPulled(actionId, answer, result);
                        } else {
                            callback.onError(actionId, error, result);
                        }
                    }
                });
            }
        });
    }

    /** GET, or a form POST when there is a body. */
    private static byte[] fetch(String url, byte[] body) throws IOException {
        DownloadMethod.Request request = DownloadManager.create(body == null
                ? DownloadMethod.HttpMethod.get : DownloadMethod.HttpMethod.post);
        // The content type is set only when there is a body.
        if (body != null) {
            request.setBody(body);
            request.setContentType(ByteEncoder.getContentType());
        }
        return request.fetch(url, TIMEOUT);
    }

    /**
     * Makes the response object (an inner class of ProtocolData through its instance) and lets it
     * read the bytes.
     */
    private static <T> T parse(Class<T> cls, byte[] data) throws IOException {
        // cls must be a ProtocolData.BaseResponse; any other type fails with a ClassCastException
        // that is not caught here.
        try {
            T obj;
            // An inner class of ProtocolData that is not static takes the outer instance as its
            // constructor's argument.
            if (cls.getEnclosingClass() == ProtocolData.class && !Modifier.isStatic(cls.getModifiers())) {
                obj = cls.getDeclaredConstructor(ProtocolData.class).newInstance(ProtocolData.getInstance());
            } else {
                // Other classes need a constructor with no arguments.
                obj = cls.getDeclaredConstructor().newInstance();
            }
            ((ProtocolData.BaseResponse) obj).parse(data);
            return obj;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become IOException, so callers report them like a failed fetch
            // (-1).
            throw new IOException("cannot make " + cls.getName(), e);
        }
    }

    private static void writeCache(String cacheFile, byte[] data) {
        File file = new File(cacheFile);
        // The folders on the way are made; cacheFile has to name a parent folder, or
        // getParentFile() is null.
        file.getParentFile().mkdirs();
        // Overwrites any earlier cache. A failed write is only printed, and the answer is still
        // delivered.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
