/*
 * Builds the rows of an album's track list on top of VoiceItemAdapter, which gets one holder per
 * row from createViewHolder and fills it through bindData with a BaseChapterItem. Each row shows
 * the title, the download size or state, and a download control. A tap on that control goes to the
 * listener given through setItemClickListener, and the row's item travels as the tapped view's
 * tag.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.realvoice.BaseChapterItem;
import com.tormelin.realvoice.VoiceItemAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Locale;

/**
 * Rows of an audio platform album's tracks: the title, the size or the download's state, and the
 * download control of a track that downloads.
 */
public class XimalayaChapterAdapter extends VoiceItemAdapter<Track> {

	private View.OnClickListener clickListener;

	public XimalayaChapterAdapter(Context context) {
		super(context);
	}

	@Override
	protected VoiceItemAdapter<Track>.ViewHolder<Track> createViewHolder() {
		return new TrackViewHolder();
	}

	@Override
	public void setItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	class TrackViewHolder extends VoiceItemAdapter<Track>.ViewHolder<Track> {
		/**
		 * Each holder inflates its own row when it is created; createItemView hands that view out
		 * with the price hidden, since tracks have no price.
		 */
		final View itemView = LayoutInflater.from(context).inflate(R.layout.item_sound_chapter, null);
		final TextView titleView = (TextView) itemView.findViewById(R.id.chapter);
		final TextView sizeView = (TextView) itemView.findViewById(R.id.size);
		final ImageView stateView = (ImageView) itemView.findViewById(R.id.states);
		final View downloadingView = itemView.findViewById(R.id.downloading);

		@Override
		public View createItemView() {
			itemView.findViewById(R.id.price).setVisibility(View.GONE);
			return itemView;
		}

		@Override
		public void bindData(BaseChapterItem<Track> data) {
			itemView.findViewById(R.id.bg).setSelected(data.current);
			itemView.findViewById(R.id.playing).setVisibility(data.current ? View.VISIBLE : View.GONE);
			titleView.setText(data.data.getTrackTitle());
			titleView.setSelected(data.current);
			// State 2 shows the download percent and states 3 and 4 show fixed labels. Any other
			// state shows the size in MB: a size of 5242880 bytes divided by 1048576 gives "5.0M".
			sizeView.setText(data.state == 2 ? data.progress + "%" : data.state == 3 ? "排队中" : data.state == 4 ? "暂停"
					: String.format(Locale.US, "%.1fM", data.data.getDownloadSize() / 1048576f));

			boolean downloads = data.data.isCanDownload();
			// A track that cannot be downloaded shows neither control; one that can shows the
			// spinner-like view while downloading (state 2) and the state icon otherwise.
			stateView.setVisibility(downloads && data.state != 2 ? View.VISIBLE : View.GONE);
			downloadingView.setVisibility(downloads && data.state == 2 ? View.VISIBLE : View.GONE);
			stateView.setImageLevel(data.state);
			// The item rides on the tag, so the one shared listener can tell which row was tapped.
			// The listener is read at each bind, so a row uses whatever listener was set when it
			// was last bound.
			stateView.setTag(data);
			stateView.setOnClickListener(clickListener);
			downloadingView.setTag(data);
			downloadingView.setOnClickListener(clickListener);
		}
	}
}
