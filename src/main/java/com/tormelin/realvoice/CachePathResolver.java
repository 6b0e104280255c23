/*
 * Maps a media URL to the local file path used to cache it.
 */
package com.tormelin.realvoice;

public interface CachePathResolver {
    String resolveCachePath(String url);
}
