/*
 * Shows a title, a latest-content line and an optional time text from one Style49 entry, with
 * separate link actions on the title and on the latest-content block. getView builds the holder
 * only when the recycled view carries no ViewHolder tag, and bindData fills it from the first
 * entry unless the same item was bound last.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;

import java.util.ArrayList;

public class Style49Creator extends BaseTagCreator<AdapterItem> {
	private static final boolean DEBUG = false;

	public static final String TAG = Style49Creator.class.getName();

	public class Style49Holder implements ViewHolder {
		public TextView titleView;
		public TextView newestChapterView;
		public LinearLayout newestChapterLayout;
		public TextView timeView;
	}

	/**
	 * Identity of the last item bound, a single field shared by every view this creator fills.
	 */
	private AdapterItem data;

	/**
	 * Skips rebinding when the same AdapterItem is passed again; as in Style48, getView clears this
	 * cache when it inflates a new view.
	 */
	protected void bindData(Style49Holder holder, AdapterItem data,
			IDrawablePullover drawableDownloader, Context context, View convertView) {
		if (this.data == data) {
			return;
		}
		this.data = data;
		ArrayList items = this.data.dataItems;
		// Returns on a null or empty list or a null first entry.
		if(items == null || items.isEmpty() || items.get(0) == null){
			return;
		}
		ProtocolData.PortalItem_Style49 item = (ProtocolData.PortalItem_Style49) items.get(0);
		holder.titleView.setText(item.title);
		holder.newestChapterView.setText(item.content);
		// A null or empty subContent makes the time view INVISIBLE rather than GONE, so it keeps
		// its space in the layout.
		if(TextUtils.isEmpty(item.subContent)){
			holder.timeView.setVisibility(View.INVISIBLE);
		}else{
			holder.timeView.setText(item.subContent);
			holder.timeView.setVisibility(View.VISIBLE);
		}
		// The title and the latest-content layout each get their own link from the entry, titleUrl
		// and contentUrl respectively.
		ActionBinder.bindAction(holder.titleView, this.data, item.titleUrl);
		ActionBinder.bindAction(holder.newestChapterLayout, this.data, item.contentUrl);
	}

	@Override
	public View getView(Context context, IDrawablePullover drawableDownloader, AdapterItem data, View convertView,
			ViewGroup parent) {
		Style49Holder holder = null;
		// Only a view without a ViewHolder tag is inflated; otherwise the tag is reused as a
		// Style49Holder.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_style_form_49, null);
			holder = new Style49Holder();
			holder.titleView = (TextView)convertView.findViewById(R.id.see_content);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.newestChapterView = (TextView)convertView.findViewById(R.id.newest_chapter);
			holder.newestChapterLayout = (LinearLayout)convertView.findViewById(R.id.ll_newest_chapter);
			convertView.setTag(holder);
			// Cleared so that bindData does not skip the freshly inflated views.
			this.data = null;
		} else{
			holder = (Style49Holder)convertView.getTag();
		}
		bindData(holder, data, drawableDownloader, context, convertView);
		return convertView;
	}
}
