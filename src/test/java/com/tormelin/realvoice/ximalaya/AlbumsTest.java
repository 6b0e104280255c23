/*
 * Robolectric tests that open album 101's player from an ndaction link, play a track, and pick
 * another from the chapter list that the player starts for a result. They also drive the tracks'
 * downloads, both from the chapter rows' state buttons and straight through the SDK's
 * DownloadManager, checking each refusal message it gives. Before each test the active network is
 * set to a connected Wi-Fi one, and after each the shared voice player is released. openAlbum must
 * run before openChapters, because it sets the player field. size and tapState read the list field
 * that openChapters sets.
 */
package com.tormelin.realvoice.ximalaya;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.realvoice.PlayerCore;
import com.tormelin.realvoice.VoiceBookCategoryActivity;
import com.tormelin.realvoice.VoicePlayerHolder;
import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.DownloadService;
import com.ximalaya.ting.android.download.error.DownloadError;
import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.task.TaskState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import static com.tormelin.zone.ndaction.Links.shown;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album of the audio platform opened from its link, its chapter list and its tracks' downloads. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * The Robolectric application, used for system services, the shared player and the download
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAlbum; openChapters clicks its list button and a test hands it the chapter list's
     * result.
     */
    private XimalayaPlayerActivity player;
    private VoiceBookCategoryActivity chapters;
    /**
     * The chapter list's ListView, set by openChapters and read by size and tapState.
     */
    private ListView list;

    @Before
    public void onWifi() {
        // Any code that asks the ConnectivityManager for the active network now sees Wi-Fi: type
        // TYPE_WIFI, subtype 0, available, connected.
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void releaseThePlayer() {
        // VoicePlayerHolder is reached statically, so releasing it here keeps a playing core from
        // one test out of the next.
        VoicePlayerHolder.release();
    }

    /** The album 101's player from its link, its six tracks listed. */
    private ListView openAlbum() {
        // The link carries album id 101, type 2 and a cover URL under the app's server.
        // shown(tap(...)) returns the XimalayaPlayerActivity that the link starts.
        player = shown(tap("ndaction:tovoiceplayer(id=101&type=2&imgurl=" + AppConfig2.defaultServerUrl
                + "img/cover-10001.png)"), XimalayaPlayerActivity.class);
        ListView tracks = player.findViewById(R.id.album_tracks);
        // The tracks arrive asynchronously, so the list is ready only once the adapter counts all
        // six.
        Waits.until(() -> tracks.getCount() == 6);
        return tracks;
    }

    /** The player's list button, and the chapter list it opens. */
    private ShadowActivity.IntentForResult openChapters() {
        player.findViewById(R.id.album_list).performClick();
        // Robolectric only records the intent started for a result, so the test builds the chapter
        // activity itself from that intent.
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        chapters = Robolectric.buildActivity(VoiceBookCategoryActivity.class, request.intent).setup().get();
        list = chapters.findViewById(R.id.chapterList);
        // size and tapState index laid-out child views, not adapter positions, so at least rows 0
        // to 3 must exist before they are used.
        Waits.until(() -> list.getChildCount() > 3);
        return request;
    }

    private String size(int row) {
        // The size view shows the track's size, such as "0.5M", or its download state's label
        // while it is queued or paused.
        return ((TextView) list.getChildAt(row).findViewById(R.id.size)).getText().toString();
    }

    private void tapState(int row) {
        list.getChildAt(row).findViewById(R.id.states).performClick();
    }

    @Test
    public void anAlbumPlaysATrackAndItsChapterListReturnsAnother() {
        ListView tracks = openAlbum();
        assertEquals("城南夜读", ((TextView) player.findViewById(R.id.plain_title)).getText().toString());
        assertEquals("第1集", tracks.getItemAtPosition(0));

        // Position 1 is the second episode, so the expected audio is 101002.mp3: album 101 and
        // track 2.
        shadowOf(tracks).performItemClick(1);
        PlayerCore core = VoicePlayerHolder.getPlayer(app);
        Waits.until(core::isPlaying);
        assertEquals(AppConfig2.defaultServerUrl + "ximalaya/audio/101002.mp3", core.getMediaUrl());
        assertEquals("暂停", ((TextView) player.findViewById(R.id.album_play)).getText().toString());

        ShadowActivity.IntentForResult request = openChapters();
        assertEquals(6, list.getCount());
        assertEquals("第2集", ((TextView) list.getChildAt(1).findViewById(R.id.chapter)).getText().toString());
        // Row 1 is the playing track, and its background is marked selected.
        assertTrue(list.getChildAt(1).findViewById(R.id.bg).isSelected());

        shadowOf(list).performItemClick(2);
        // Tapping a chapter finishes the list with a result.
        assertTrue(chapters.isFinishing());
        // Robolectric does not deliver results between activities, so the chapter list's result
        // code and intent are passed to the player by hand.
        shadowOf(player).receiveResult(request.intent, shadowOf(chapters).getResultCode(),
                shadowOf(chapters).getResultIntent());
        Waits.until(() -> core.getMediaUrl().endsWith("/101003.mp3") && core.isPlaying());
        assertEquals("第3集", ((TextView) player.findViewById(R.id.album_playing)).getText().toString());
    }

    /** The message that refuses the tracks, or "" when they are queued. */
    private static String queue(DownloadManager manager, List<Long> ids) {
        // A one-slot array lets the anonymous callback write the answer. null means no answer yet,
        // and "" marks success, so waiting for non-null covers both ends.
        String[] answer = new String[1];
        manager.downloadTracks(ids, false, new DownloadCallback() {
            @Override
            public void onComplete() {
                answer[0] = "";
            }

            @Override
            public void onError(DownloadError error) {
                answer[0] = error.getMessage();
            }
        });
        Waits.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void rowsQueueStopAndDownloadTracksThroughTheSdkWhichChecksEachBatch() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        PausedExecutorService transfers = new PausedExecutorService();
        // AsyncTasks go to a paused executor, so tapped rows stay queued until transfers.runAll()
        // runs them.
        ShadowPausedAsyncTask.overrideExecutor(transfers);
        openAlbum();
        openChapters();
        assertEquals("0.5M", size(0));

        // Rows 0 to 2 are the first three episodes; tapping each state button queues it.
        for (int row = 0; row < 3; row++) {
            tapState(row);
        }
        Waits.until(() -> "排队中".equals(size(0)) && "排队中".equals(size(1)) && "排队中".equals(size(2)));
        // Stop one, then all.
        tapState(1);
        Waits.until(() -> "暂停".equals(size(1)));
        DownloadService.getInstance(app).stopAllTasks();
        Waits.until(() -> "暂停".equals(size(0)) && "暂停".equals(size(2)));

        // A paused row queues again, and its turn downloads it.
        tapState(0);
        Waits.until(() -> "排队中".equals(size(0)));
        transfers.runAll();
        // Level 5 of the state icon's drawable marks a finished download, and the size label goes
        // back to the file's size.
        Waits.until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.states)).getDrawable().getLevel() == 5);
        assertEquals("0.5M", size(0));
        DownloadManager manager = DownloadService.getInstance(app).getDownloadManager();
        File file = manager.getTrackFile(101001);
        // 1666 * 288 = 479808 bytes, about 0.46 MB, which rounds to the "0.5M" shown on the row.
        assertEquals(1666 * 288, file.length());

        // Id 999001 matches no track, so the manager refuses it.
        assertEquals("不能找到相应的声音", queue(manager, List.of(999001L)));
        // rangeClosed includes both ends, so 103001 to 103501 is 501 ids, one more than the 500
        // allowed at once.
        assertEquals("同时下载的音频个数不能超过500", queue(manager,
                LongStream.rangeClosed(103001, 103501).boxed().collect(Collectors.toList())));
        // The cap is set one byte below twice the downloaded file's length, so with that file
        // already cached the next track is refused for space.
        manager.setMaxCacheSize(2 * file.length() - 1);
        assertEquals("下载的音频所占空间已经超过了最大值", queue(manager, List.of(101002L)));
        manager.setMaxCacheSize(Long.MAX_VALUE);
        // Episode 5 does not download: only episode 4 is queued, and alone it finds nothing.
        assertEquals("", queue(manager, List.of(101004L, 101005L)));
        // Episode 4 has a task in the WAITING state, while -1 shows that episode 5 has none.
        assertEquals(TaskState.WAITING.getValue(), manager.getDownloadStatus(101004));
        assertEquals(-1, manager.getDownloadStatus(101005));
        assertEquals("不能找到相应的声音", queue(manager, List.of(101005L)));
        ShadowStatFs.registerStats("/", 100, 100, 100);
        // With only 100 blocks left, the free-space check refuses the track as a full disk.
        assertEquals("磁盘已满", queue(manager, List.of(101003L)));
        // That refusal dropped the rows' task listener; a request's own callback still hears its end.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        assertEquals("", queue(manager, List.of(101003L)));
    }
}
