/*
 * Plays chapter audio through the player library behind the PlayerCore interface. play stores the
 * URL and chapter index, reports onCacheMissing when the resolved cache file is absent, and hands
 * the player a new source that reads through the shared cache. start, resume and seekAndPlay then
 * call player.a(true), clear paused and report onPlaying, while pause passes false, sets paused
 * and reports onPaused. progressUpdater runs on the static handler, and stop and release remove it
 * before calling the player.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.tormelin.payment.PayTask;
import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g_2;

import java.io.File;

public class VoicePlayer implements PlayerCore {
	
	Context context;
	f_2 player;
	boolean paused;
	PlayerStateListener listener;
	PlayerBufferListener bufferListener;
	String mediaUrl;
	/**
	 * One handler for all instances; removeCallbacks in stop and release removes only this
	 * instance's progressUpdater.
	 */
	static Handler handler=new UiHandler();
	PayTask progressUpdater = new ProgressRunnable(this);
	private int chapterIndex;
	/** The one cache of the folder, shared by every play and every player. */
	static com.google.android.exoplayer2.h.a.l mCache;
	
	public VoicePlayer(Context ctx){
		this.context=ctx;
		com.google.android.exoplayer2.h.n bandwidthMeter = new com.google.android.exoplayer2.h.n();
		com.google.android.exoplayer2.g.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.g.a_2.a_3(bandwidthMeter);
		
		// Create the player
		player = g_2.a(context, new com.google.android.exoplayer2.g.d(videoTrackSelectionFactory), new d_2());
		player.a(new VoicePlayerListener(this));
	}
	
	@Override
	public void play(String content,final int chapterIndex) {
		mediaUrl=content;
		this.chapterIndex=chapterIndex;
		String path=new DefaultCachePathResolver(context).resolveCachePath(content);
		// A missing file does not stop playback setup; only the listener is told.
		if(!(new File(path).exists())){
			if(listener != null) listener.onCacheMissing();
		}
		
		Uri mp4VideoUri = Uri.parse(content);
		
		String userAgent = com.google.android.exoplayer2.i.aa.a(context, context.getPackageName());
		com.google.android.exoplayer2.h.q dataSourceFactory = new com.google.android.exoplayer2.h.q(context, userAgent );
		
		VoiceDataSourceFactory voiceDataSourceFactory = new VoiceDataSourceFactory(context, dataSourceFactory);
    	
    	// audio is cached under the external cache dir, up to 50 MB
    	if (mCache == null)
    		mCache = new com.google.android.exoplayer2.h.a.l(new File(context.getExternalCacheDir(), "/video"), new com.google.android.exoplayer2.h.a.j(52428800L));
    	
    	// Built anew on each play, but always over the one mCache; the PlayerProgressListener is
    	// tied to this player.
    	com.google.android.exoplayer2.h.a.e cacheDataSourceFactory = new com.google.android.exoplayer2.h.a.e(mCache, voiceDataSourceFactory,new com.google.android.exoplayer2.h.u(), new com.google.android.exoplayer2.h.a.c(mCache, 52428800L),
				1, new PlayerProgressListener(VoicePlayer.this));
		
		c_2 extractorsFactory = new c_2();
    	com.google.android.exoplayer2.e.q audioSource = new com.google.android.exoplayer2.e.q(mp4VideoUri, cacheDataSourceFactory, extractorsFactory, null, null);
    	player.a(audioSource);
	}
	
	@Override
	public void start() {
		player.a(true);
		if(listener != null) listener.onPlaying();
		paused = false;
	}

	@Override
	public void setStateListener(PlayerCore.PlayerStateListener listener) {
		this.listener = listener;
	}

	@Override
	public int getDuration() {
		// The long from player.n() is cast to int, so values past Integer.MAX_VALUE wrap.
		return (int)player.n();
	}

	@Override
	public void setBufferListener(PlayerCore.PlayerBufferListener listener) {
		this.bufferListener = listener;
	}

	@Override
	public String getMediaUrl() {
		return mediaUrl;
	}

	@Override
	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public void seekAndPlay(int duration) {
		player.a((long) duration);
		player.a(true);
		if(listener != null) listener.onPlaying();
		paused = false;
	}

	@Override
	public void pause() {
		player.a(false);
		if(listener != null) listener.onPaused();
		paused = true;
	}

	@Override
	public void resume() {
		player.a(true);
		if(listener != null) listener.onPlaying();
		paused = false;
	}

	@Override
	public void seekTo(int duration) {
		player.a((long) duration);
		// Unlike seekAndPlay, this clears paused without calling player.a(true) or telling the
		// listener.
		paused = false;
	}

	@Override
	public boolean isPlaying() {
		return player.b() && player.a() == 3;
	}

	@Override
	public int getPosition() {
		return (int)player.o();
	}

	@Override
	public void release() {
		// Removed first so that a pending progress update no longer runs on the handler.
		handler.removeCallbacks(progressUpdater);
		player.e();
	}

	@Override
	public void stop() {
		handler.removeCallbacks(progressUpdater);
		player.f();
	}
	
}
