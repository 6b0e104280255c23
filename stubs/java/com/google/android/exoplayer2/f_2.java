// Stand-in for the obfuscated ExoPlayer (the player itself): plays nothing aloud but keeps a real
// player's state. prepare loads the source on a thread (buffering, then ready with the stream's
// duration, or an error with the cause); while ready and set to play the position advances with the
// clock until the end (ended). Events reach the listeners on the looper the player was made on:
// play-when-ready changes at once, state and loading changes posted, as ExoPlayer does.
// States: 1 idle, 2 buffering, 3 ready, 4 ended. Times in ms.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.e.af;
import com.google.android.exoplayer2.e.q;
import com.google.android.exoplayer2.g.i;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class f_2 {

    /** The player's event listener. */
    public interface a_2 {
        void a(boolean isLoading);

        void a(v timeline, Object manifest);

        void a(e_2 error);

        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(af trackGroups, i trackSelections);
    }

    /** Duration while none is known. */
    static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = this::ended;
    private boolean playWhenReady;
    private int state = 1;
    private boolean loading;
    private boolean released;
    private long duration = TIME_UNSET;
    private long buffered;
    /** The position at positionTime; it advances from there while ready and playing. */
    private long position;
    private long positionTime;
    /** Counts prepares, so that the result of a load that was stopped is dropped. */
    private int generation;

    f_2() {
    }

    public void a(a_2 listener) {
        listeners.add(listener);
    }

    /** prepare */
    public void a(final q source) {
        if (released) {
            return;
        }
        final int load = ++generation;
        setState(2);
        position = 0;
        duration = TIME_UNSET;
        buffered = 0;
        setLoading(true);
        new Thread(() -> {
            try {
                long length = source.a();
                handler.post(() -> loaded(load, length));
            } catch (IOException | RuntimeException e) {
                handler.post(() -> failed(load, e));
            }
        }, "ExoPlayer stand-in loader").start();
    }

    private void loaded(int load, long length) {
        if (load != generation) {
            return;
        }
        duration = buffered = length;
        position = Math.min(position, length);
        setState(3);
        setLoading(false);
    }

    private void failed(int load, Exception cause) {
        if (load != generation) {
            return;
        }
        for (a_2 listener : listeners) {
            listener.a(new e_2(cause));
        }
        if (!released) {
            setLoading(false);
            setState(1);
        }
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            position = o();
            positionTime = SystemClock.uptimeMillis();
            this.playWhenReady = playWhenReady;
            for (a_2 listener : listeners) {
                listener.a(playWhenReady, state);
            }
            scheduleEnd();
        }
    }

    /** getPlayWhenReady */
    public boolean b() {
        return playWhenReady;
    }

    /** getPlaybackState */
    public int a() {
        return state;
    }

    /** seekTo */
    public void a(long positionMs) {
        position = Math.max(0, duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        positionTime = SystemClock.uptimeMillis();
        for (a_2 listener : listeners) {
            listener.a();
        }
        // A seek after the end goes straight back to ready; ExoPlayer passes through buffering
        // first.
        if (state == 4) {
            setState(3);
        } else {
            scheduleEnd();
        }
    }

    /** release */
    public void e() {
        released = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = 1;
    }

    /** stop */
    public void f() {
        generation++;
        setLoading(false);
        setState(1);
        position = 0;
        duration = TIME_UNSET;
        buffered = 0;
    }

    /** getDuration */
    public long n() {
        return duration;
    }

    /** getCurrentPosition */
    public long o() {
        if (state == 3 && playWhenReady) {
            return Math.min(position + SystemClock.uptimeMillis() - positionTime, duration);
        }
        return position;
    }

    /** getBufferedPosition */
    public long p() {
        return buffered;
    }

    private void ended() {
        position = duration;
        setState(4);
    }

    /** Like the player's playback thread, state and loading changes reach the listeners posted. */
    private void setState(final int newState) {
        position = o();
        positionTime = SystemClock.uptimeMillis();
        if (state != newState) {
            state = newState;
            handler.post(() -> {
                for (a_2 listener : listeners) {
                    listener.a(playWhenReady, newState);
                }
            });
        }
        scheduleEnd();
    }

    private void setLoading(final boolean isLoading) {
        if (loading != isLoading) {
            loading = isLoading;
            handler.post(() -> {
                for (a_2 listener : listeners) {
                    listener.a(isLoading);
                }
            });
        }
    }

    /** While ready and playing, the end is due when the rest of the stream has played. */
    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == 3 && playWhenReady) {
            handler.postDelayed(end, duration - o());
        }
    }
}
