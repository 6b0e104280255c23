package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.realvoice.ChapterItem2;
import com.tormelin.realvoice.VoiceItemAdapter;

/**
 * Rows of an audio platform album's tracks, each showing the track's title.
 */
public class XimalayaChapterAdapter extends VoiceItemAdapter<String> {

	public XimalayaChapterAdapter(Context context) {
		super(context);
	}

	@Override
	protected VoiceItemAdapter<String>.ViewHolder<String> createViewHolder() {
		return new TrackViewHolder();
	}

	class TrackViewHolder extends VoiceItemAdapter<String>.ViewHolder<String> {
		final View itemView = LayoutInflater.from(context).inflate(R.layout.item_sound_chapter, null);
		final TextView titleView = (TextView) itemView.findViewById(R.id.chapter);

		@Override
		public View createItemView() {
			return itemView;
		}

		@Override
		public void bindData(ChapterItem2<String> data) {
			titleView.setText(data.data);
		}
	}
}
