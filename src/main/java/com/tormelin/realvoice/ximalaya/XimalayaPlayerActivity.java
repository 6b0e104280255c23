/*
 * Plays an album from the audio platform through the PlayerCore from VoicePlayerHolder, and opens
 * the album's chapter list. onCreate shows a title formatted from the album id, loads the cover,
 * and asks DataRequest.getTracks for the first PAGE_SIZE tracks. Its onSuccess stores them in
 * album, replaces the title with the album's real title and lists the track titles. Tapping a row,
 * or a track returned from the chapter list, calls play. play makes this activity the player's
 * state listener, so onPlaying and onPaused flip the play button's text. The current field holds
 * the track last started here and gates both togglePlay and the stop in onDestroy.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.realvoice.PlayerCore;
import com.tormelin.realvoice.VoiceBookCategoryActivity;
import com.tormelin.realvoice.VoicePlayerHolder;
import com.ximalaya.ting.android.opensdk.datatrasfer.DataRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio platform's album player for "album_id", with the album's cover "album": the album's first
 * page of tracks from the platform's SDK, a tapped track played through the app's voice player, and the
 * list button opening the album's chapter list.
 */
public class XimalayaPlayerActivity extends BaseActivity implements PlayerCore.PlayerStateListener {

    /**
     * The page size for the first load and for openChapterList's page arithmetic.
     */
    static final int PAGE_SIZE = 20;

    PlayerCore player;
    TrackList album;
    Track current;
    Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_player);
        // A missing id reads as 0.
        final long albumId = getIntent().getLongExtra("album_id", 0);
        final TextView title = (TextView) findViewById(R.id.plain_title);
        title.setText(getString(R.string.ximalaya_album, albumId));
        DrawablePuller.getInstance().pullForImageView(getIntent().getStringExtra("album"),
                (ImageView) findViewById(R.id.album_cover));
        player = VoicePlayerHolder.getPlayer(this);
        playButton = (Button) findViewById(R.id.album_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        findViewById(R.id.album_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChapterList();
            }
        });
        final ListView list = (ListView) findViewById(R.id.album_tracks);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only once album has loaded, so the position indexes album's tracks.
                play(album.getTracks().get(position));
            }
        });
        DataRequest.getTracks(albumId, 1, PAGE_SIZE, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                album = object;
                title.setText(album.getAlbum().getAlbumTitle());
                ((TextView) findViewById(R.id.album_author)).setText(album.getAlbum().getAuthor());
                List<String> rows = new ArrayList<String>();
                for (Track track : album.getTracks()) {
                    rows.add(track.getTrackTitle());
                }
                list.setAdapter(new ArrayAdapter<String>(XimalayaPlayerActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    void play(Track track) {
        current = track;
        ((TextView) findViewById(R.id.album_playing)).setText(track.getTrackTitle());
        // The listener is taken before play and start, so the first state changes of this track
        // already reach the button; the buffer listener is cleared.
        player.setStateListener(this);
        player.setBufferListener(null);
        player.play(track.getPlayUrl(), track.getOrderNum());
        player.start();
    }

    void togglePlay() {
        // Before any track has been picked, there is nothing to pause or resume.
        if (current == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    /** The album's chapter list on the page of the track that plays. */
    void openChapterList() {
        // Nothing opens until the track page has loaded, since the chapter list needs the album's
        // page and track totals.
        if (album == null) {
            return;
        }
        int index = current == null ? 0 : current.getOrderNum();
        // The page that holds the current track: order number 21 gives 20 / 20 + 1 = 2, order
        // number 20 gives 1, and no current track (index 0) gives page 1.
        VoiceBookCategoryActivity.startXimalaya(this, String.valueOf(album.getAlbum().getId()), index,
                Math.max(index - 1, 0) / PAGE_SIZE + 1, album.getTotalPage(), PAGE_SIZE, album.getTotalCount(),
                player.isPlaying(), album.getAlbum().getAlbumTitle(), album.getAlbum().getCoverUrl(),
                album.getAlbum().getAuthor());
    }

    /** A track picked in the chapter list plays; the current one pauses or goes on; no track changes nothing. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled list, changes nothing.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            Track track = (Track) data.getSerializableExtra(VoiceBookCategoryActivity.EXTRA_SELECT_CHAPTER);
            // Tracks are compared by data id, not by reference, so picking the track that is
            // playing toggles it instead of restarting it.
            if (track != null && current != null && current.getDataId() == track.getDataId()) {
                togglePlay();
            } else if (track != null) {
                play(track);
            }
        }
    }

    /** Nothing plays the album once its screen is gone. */
    @Override
    protected void onDestroy() {
        // Only a screen that started a track stops the player. It drops its listener first, so no
        // state callback reaches the finished activity.
        if (current != null) {
            player.setStateListener(null);
            player.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onCacheMissing() {
    }

    @Override
    public void onLoadingStart() {
    }

    @Override
    public void onLoadingEnd() {
    }

    @Override
    public void onPlaying() {
        // The button text follows the player's callbacks rather than the taps, so it always
        // matches what the player reports.
        playButton.setText(R.string.ximalaya_pause);
    }

    @Override
    public void onPaused() {
        playButton.setText(R.string.ximalaya_play);
    }

    @Override
    public void onError(String message) {
        ToastUtil.show(message);
    }
}
