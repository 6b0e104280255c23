/*
 * Shows one list of albums from the audio platform's SDK and opens the player for a tapped album.
 * onCreate reads the list id and its title from the intent extras. It then calls
 * DataRequest.getAlbums with the kind a subclass returns, passing this activity as the callback.
 * onSuccess replaces the albums field and fills the ListView with album titles, while onError
 * shows a network error and leaves the list as it was. The click handler indexes into the same
 * albums field, so row positions match the latest successful load.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.DataRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio platform's albums of the list "category" of one kind (kind()), from the platform's SDK,
 * titled "category_name"; a tapped album opens its player.
 */
public abstract class XimalayaAlbumsActivity extends BaseActivity implements IDataCallBack<List<Album>> {

    TextView summaryView;
    List<Album> albums = new ArrayList<Album>();

    /** The list's kind as the platform names it: "category", "rank" or "tag". */
    protected abstract String kind();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        ((TextView) findViewById(R.id.plain_title)).setText(getIntent().getStringExtra("category_name"));
        summaryView = (TextView) findViewById(R.id.plain_text);
        ((ListView) findViewById(R.id.plain_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after onSuccess has set both albums and the adapter from the
                // same list, so the position fits the albums field.
                Album album = albums.get(position);
                Intent intent = new Intent(XimalayaAlbumsActivity.this, XimalayaPlayerActivity.class);
                intent.putExtra("album_id", album.getId());
                // The cover URL goes under the "album" key, which is the key
                // XimalayaPlayerActivity reads for its cover image.
                intent.putExtra("album", album.getCoverUrl());
                startActivity(intent);
            }
        });
        DataRequest.getAlbums(kind(), getIntent().getStringExtra("category"), this);
    }

    @Override
    public void onSuccess(List<Album> object) {
        albums = object;
        List<String> rows = new ArrayList<String>();
        for (Album album : albums) {
            rows.add(album.getAlbumTitle());
        }
        // An empty result shows the empty-list text; any other result clears the summary.
        summaryView.setText(rows.isEmpty() ? getString(R.string.list_empty) : "");
        ((ListView) findViewById(R.id.plain_list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onError(int code, String message) {
        summaryView.setText(R.string.network_error);
    }
}
