/*
 * Robolectric tests of DataLoader and DrawablePuller against the configured server. A request is
 * sent with an Answer callback, the test waits on its done flag, then checks the parsed fields,
 * the thread the callback ran on and, where a path is given, the cache file. Failures arrive in
 * two ways: a transport or HTTP error goes to onError with a code, while an error reported inside
 * a protocol answer still goes to onPulled with a resultState. Image loading is checked for a
 * default drawable set at once and replaced later.
 */
package com.tormelin.common.data;

import android.os.Looper;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    /** Keeps what the loader answered and on which thread. */
    static class Answer<T> implements PullCallback<T> {
        /**
         * Set only by onPulled; error and reason are set only by onError.
         */
        T obj;
        int error;
        String reason;
        boolean done;
        /**
         * Compared with the main looper's thread to prove the callback is delivered on the main
         * thread.
         */
        Thread thread;

        @Override
        public void onPulled(int pid, T obj, DataLoader.DataLoadResult result) {
            this.obj = obj;
            done = true;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
            error = errorCode;
            reason = result.toString();
            done = true;
            thread = Thread.currentThread();
        }
    }

    @Test
    public void answerIsParsedOnTheLooperAndKeptInTheCacheFile() {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad/1001");
        Answer<ProtocolData.HomeAdResponse> answer = new Answer<>();
        new DataLoader().requestData(DataLoader.RequestType.ACT, 1001, new NetWriter().url(1001),
                ProtocolData.HomeAdResponse.class, null, cache.getPath(), answer, true);
        Waits.until(() -> answer.done);
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        assertEquals(10000, answer.obj.resultState);
        assertTrue(answer.obj.imageUrl.startsWith(AppConfig2.defaultServerUrl + "img/"));
        assertTrue(answer.obj.action.startsWith("ndaction:readbyte(" + AppConfig2.defaultServerUrl));
        // A new loader reads the same path back, so the answer was written to the cache file; a
        // path with no file gives null.
        ProtocolData.HomeAdResponse cached = new DataLoader().loadCache(DataLoader.RequestType.ACT,
                ProtocolData.HomeAdResponse.class, cache.getPath());
        assertEquals(answer.obj.adId, cached.adId);
        assertNull(new DataLoader().loadCache(DataLoader.RequestType.ACT, ProtocolData.HomeAdResponse.class,
                new File(cache.getParentFile(), "none").getPath()));
    }

    @Test
    public void refusedActionAndUnreachableServerAndMissingPage() {
        Answer<ProtocolData.BaseResponse> unknown = new Answer<>();
        new DataLoader().requestData(DataLoader.RequestType.ACT, 9999, new NetWriter().url(9999),
                ProtocolData.BaseResponse.class, null, null, unknown, true);
        Answer<ProtocolData.BaseResponse> missing = new Answer<>();
        new DataLoader().requestData(DataLoader.RequestType.ACT, 1, AppConfig2.defaultServerUrl + "img/none.png",
                ProtocolData.BaseResponse.class, null, null, missing, true);
        Answer<ProtocolData.BaseResponse> closed = new Answer<>();
        // Nothing listens on port 1, so the connection fails and is reported as error -1.
        new DataLoader().requestData(DataLoader.RequestType.ACT, 1, "http://127.0.0.1:1/?ActionID=1",
                ProtocolData.BaseResponse.class, null, null, closed, true);
        Waits.until(() -> unknown.done && missing.done && closed.done);
        // An unknown action id still gets a parsed answer, with resultState 10404 and the server's
        // message, through onPulled.
        assertEquals(10404, unknown.obj.resultState);
        assertEquals("unknown action", unknown.obj.errMsg);
        assertEquals(404, missing.error);
        // The reason is the result's toString, which carries the HTTP status.
        assertEquals("HTTP 404", missing.reason);
        assertEquals(-1, closed.error);
    }

    @Test
    public void imageShowsTheDefaultUntilTheServersImageArrives() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DrawablePuller.getInstance().pullForImageView(AppConfig2.defaultServerUrl + "img/cover-10002.png",
                R.drawable.splash_image, view);
        // Checked before the looper runs: the image may already have come and be waiting in it.
        assertEquals(R.drawable.splash_image, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The server's cover is recognised by its bitmap being 60 pixels wide.
        Waits.until(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 60);
        assertFalse(shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.splash_image);
    }
}
