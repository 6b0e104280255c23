package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP downloads: DownloadManager.create(method) gives a Request, which fetches a URL into a file
 * or into memory.
 */
public final class DownloadMethod {

    public enum HttpMethod {
        get, post
    }

    /** Timeout for connecting and for each read when the caller passes 0 or less. */
    private static final int DEFAULT_TIMEOUT = 30000;

    private DownloadMethod() {
    }

    public static class Request {

        private final HttpMethod method;
        private byte[] body;
        private String contentType;

        Request(HttpMethod method) {
            this.method = method;
        }

        /** The body a post sends. */
        public void setBody(byte[] body) {
            this.body = body;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        /**
         * Writes the response to the file at path, creating its folder; a file already there is
         * replaced only when the download completes. timeout is in milliseconds, 0 or less for
         * the default. The result's code is 0 on success, the HTTP status for an answer other than
         * 200, or -1 when the connection or the file failed.
         */
        public ResultMessage download(String url, String path, int timeout) {
            File target = new File(path);
            File part = null;
            HttpURLConnection conn = null;
            try {
                conn = open(url, timeout);
                int status = conn.getResponseCode();
                // Any other status, even another 2xx, is returned as the code, and no file is
                // touched.
                if (status != HttpURLConnection.HTTP_OK) {
                    return new ResultMessage(status, String.valueOf(status), conn.getResponseMessage());
                }
                File dir = target.getAbsoluteFile().getParentFile();
                // mkdirs returns false for a folder already there, hence the second check.
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    return new ResultMessage(-1, "", "cannot create " + dir);
                }
                // A file of its own, so that two downloads to one path don't mix.
                part = File.createTempFile(target.getName() + "-", ".part", dir);
                // Both streams are closed before the rename.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                // The part file sits in the target's folder, so the rename stays on one file
                // system. If the rename fails, the old file is left as it was.
                if (!part.renameTo(target)) {
                    return new ResultMessage(-1, "", "cannot write " + target);
                }
                return new ResultMessage(0, String.valueOf(status), null);
            } catch (IOException e) {
                Logger.error(e);
                // The message may be null.
                return new ResultMessage(-1, "", e.getMessage());
            } finally {
                if (part != null) {
                    // After a good rename the part file is gone and this does nothing. After a
                    // failure it removes the partial file.
                    part.delete();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Returns the response body, or null when the request fails or the answer is not 200.
         * timeout is in milliseconds, 0 or less for the default.
         */
        public byte[] download(String url, int timeout) {
            try {
                return fetch(url, timeout);
            } catch (IOException e) {
                Logger.error(e);
                // HttpStatusException is an IOException, so a non-200 answer also gives null.
                return null;
            }
        }

        /** The response body; an answer other than 200 throws HttpStatusException. */
        public byte[] fetch(String url, int timeout) throws IOException {
            HttpURLConnection conn = open(url, timeout);
            try {
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Callers read the status from the exception.
                    throw new HttpStatusException(status);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, out);
                }
                // The whole body is held in memory.
                return out.toByteArray();
            } finally {
                conn.disconnect();
            }
        }

        /** Connects and, for a post, sends the body. */
        private HttpURLConnection open(String url, int timeout) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A timeout of 5000 gives 5 s for the connect and 5 s for each read; 0 gives 30 s.
            int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(millis);
            conn.setReadTimeout(millis);
            if (method == HttpMethod.post) {
                // The method must be set before the body is written.
                conn.setRequestMethod("POST");
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                // A post without a body sends none.
                if (body != null) {
                    conn.setDoOutput(true);
                    // A fixed length sends Content-Length and streams the body without buffering
                    // it first.
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            return conn;
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** An HTTP answer other than 200. */
    public static class HttpStatusException extends IOException {
        public final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
