/*
 * Serves the pay channels' cells straight from PayItemProvider by position, keeping only the
 * tapped position as its own state; setSelectedPosition does not notify the grid, so the mark
 * moves only when the cells are next drawn.
 */
package com.tormelin.bookread.text.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;
import com.changdupay.app.PayInfo;
import com.changdupay.widget.PayItemProvider;

/**
 * The pay channels' grid: one cell a channel, marking the one paid through last, the recommended
 * ones (activated) and the one tapped (selected).
 */
public class PayItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final PayItemProvider provider;
	/**
	 * -1 marks no cell, since positions start at 0.
	 */
	private int selectedPosition = -1;

	public PayItemAdapter(LayoutInflater inflater, PayItemProvider provider) {
		this.inflater = inflater;
		this.provider = provider;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return provider.getCount();
	}

	@Override
	public Object getItem(int position) {
		return provider.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is given, so the text, activated and selected marks are
		// all set every time to clear what the cell showed for its previous channel.
		TextView cell = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.pay_item, parent, false));
		PayInfo info = provider.getData(position);
		cell.setText(info.lastSelected ? cell.getContext().getString(R.string.pay_item_last, info.name) : info.name);
		cell.setActivated(info.highlighted);
		cell.setSelected(position == selectedPosition);
		return cell;
	}
}
