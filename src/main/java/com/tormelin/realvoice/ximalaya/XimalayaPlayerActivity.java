package com.tormelin.realvoice.ximalaya;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;

/**
 * The audio platform's album player for "album_id", with the album's cover "album".
 */
public class XimalayaPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_player);
        ((TextView) findViewById(R.id.plain_title)).setText(
                getString(R.string.ximalaya_album, getIntent().getLongExtra("album_id", 0)));
        DrawablePuller.getInstance().pullForImageView(getIntent().getStringExtra("album"),
                (ImageView) findViewById(R.id.album_cover));
    }
}
