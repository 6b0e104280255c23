/*
 * For each uri, the object returned by a() looks up the path that DefaultCachePathResolver gives.
 * If a file exists there, it reads that file's uri through new u().a(). Otherwise it passes the
 * uri to upstream.a().
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.u;

import java.io.File;
import java.io.IOException;

/**
 * Reads a chapter's audio from its downloaded file when there is one, otherwise from upstream.
 */
class VoiceDataSourceFactory implements g {

	final Context context;
	final g upstream;

	VoiceDataSourceFactory(Context context, g upstream) {
		this.context = context;
		this.upstream = upstream;
	}

	@Override
	public f a() {
		final f network = upstream.a();
		final f files = new u().a();
		return new f() {
			@Override
			public byte[] a(Uri uri) throws IOException {
				File local = new File(new DefaultCachePathResolver(context).resolveCachePath(uri.toString()));
				// isFile is false both for a missing path and for a directory, so either case goes
				// upstream.
				return local.isFile() ? files.a(Uri.fromFile(local)) : network.a(uri);
			}
		};
	}
}
