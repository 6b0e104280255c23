/*
 * Adapter for the chapter list: each row's holder inflates item_sound_chapter, and bindData fills
 * it from a BaseChapterItem with name, size at the quality read at construction, price and
 * download state. Rows not marked purchased carry the item as a tag on their state and downloading
 * views, and route taps on them to the listener given through setItemClickListener.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

public class ChapterAdapter extends VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary> {
	private int qualityIndex;
	private View.OnClickListener clickListener;

	public ChapterAdapter(Context context) {
		super(context);
		// Read once here, so a later quality change only shows in a new adapter; the index picks
		// from item.data.voices and must lie inside that list.
		qualityIndex=VoicePrefs.getEffectiveQuality();
	}
	
	@Override
	protected VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary>.ViewHolder<ProtocolData.Response_1009_PandaChapterInfoForBinary> createViewHolder() {
		return new ChapterViewHolder();
	}

	protected class ChapterViewHolder extends VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary>.ViewHolder<ProtocolData.Response_1009_PandaChapterInfoForBinary> {
		View itemView;
		View bgView;
		View playingView;
		TextView chapterView;
		TextView sizeView;
		TextView priceView;
		ImageView stateView;
		View downloadingView;
		
		{// init
			// Runs after super() and before the constructor body; the row is inflated without a
			// parent.
			itemView = LayoutInflater.from(ChapterAdapter.this.context).inflate(R.layout.item_sound_chapter, null);
			bgView = itemView.findViewById(R.id.bg);
			playingView = itemView.findViewById(R.id.playing);
			chapterView = (TextView)itemView.findViewById(R.id.chapter);
			sizeView  = (TextView)itemView.findViewById(R.id.size);
			priceView = (TextView)itemView.findViewById(R.id.price);
			stateView = (ImageView)itemView.findViewById(R.id.states);
			downloadingView = itemView.findViewById(R.id.downloading);
		}

		public ChapterViewHolder() {
			super();
		}
		
		@Override
		public void bindData(BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> item) {
			bgView.setSelected(item.current);
			
			// Only a license of "1" counts as purchased; any other value, null included, takes the
			// download-state path below.
			boolean isPurchased = "1".equals(item.data.license);
			priceView.setVisibility(isPurchased?View.VISIBLE:View.GONE);
			stateView.setVisibility(isPurchased?View.GONE:View.VISIBLE);
			downloadingView.setVisibility(isPurchased?View.GONE:View.VISIBLE);
			
			chapterView.setText(item.data.name);
			priceView.setText(item.data.coin);
			sizeView.setText(item.data.voices.get(qualityIndex).voice_size);
			playingView.setVisibility(item.current?View.VISIBLE:View.GONE);
			chapterView.setSelected(item.current);

			// For unpurchased rows the visibility set above is redone from the state: 2 shows the
			// downloading view, any other state the state icon. Size text: 2 shows progress, e.g.
			// 42 as "42%", 3 and 4 show fixed labels, and states outside 1 to 5 keep the size set
			// earlier.
			if(!isPurchased){
				stateView.setImageLevel(item.state);
				switch(item.state){
					case 1:
					case 5:
						sizeView.setText(item.data.voices.get(qualityIndex).voice_size);
						break;
					case 2:
						sizeView.setText(item.progress+"%");
						break;
					case 3:
						sizeView.setText("排队中");
						break;
					case 4:
						sizeView.setText("暂停");
						break;
				}
				
				stateView.setTag(item);
				// The listener field is read at bind time, so setItemClickListener must run before
				// rows are bound; until then null is set here.
				stateView.setOnClickListener(clickListener);
				
				downloadingView.setTag(item);
				downloadingView.setOnClickListener(clickListener);
				if(item.state==2){
					downloadingView.setVisibility(View.VISIBLE);
					stateView.setVisibility(View.GONE);
				}else{
					downloadingView.setVisibility(View.GONE);
					stateView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public View createItemView() {
			return this.itemView;
		}
		
	}

	@Override
	public void setItemClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
}
