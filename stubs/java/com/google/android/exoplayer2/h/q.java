// Stand-in for the obfuscated ExoPlayer's DefaultDataSourceFactory: http(s) URIs are fetched with the
// user agent, other URIs are read as local files.
package com.google.android.exoplayer2.h;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class q implements g {

    private final String userAgent;

    public q(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public f a() {
        return uri -> {
            // Unlike ExoPlayer's DefaultDataSource, which uses the context to open asset, content
            // and raw-resource URIs, this stub reads every non-http(s) URI as a file path.
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                return new u().a().a(uri);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("User-Agent", userAgent);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("Response code: " + code);
                }
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            } finally {
                connection.disconnect();
            }
        };
    }
}
