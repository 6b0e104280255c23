/*
 * A base list adapter for chapter rows that reuses row views through a view holder. A new row gets
 * a holder from createViewHolder, builds its view and keeps the holder as the view's tag. A
 * recycled row takes its holder back from that tag. Either way, the holder is then bound to the
 * item at that position.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.zone.adapter.ListBaseAdapter;

public abstract class VoiceItemAdapter<T> extends ListBaseAdapter<BaseChapterItem<T>> {

	public VoiceItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder<T> holder;
		if (convertView == null) {

			holder = createViewHolder();
			convertView = holder.createItemView();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder<T>) convertView.getTag();
		}
		holder.bindData((BaseChapterItem<T>) getItem(position));
		return convertView;
	}

	protected abstract ViewHolder<T> createViewHolder();

	public void setItemClickListener(View.OnClickListener listener) {
	}

	public abstract class ViewHolder<T> {
		public abstract View createItemView();

		public abstract void bindData(BaseChapterItem<T> data);
	}
}
