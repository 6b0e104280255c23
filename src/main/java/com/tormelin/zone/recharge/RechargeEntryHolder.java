/*
 * Binds the promotion entry inside the popup's grid layout view; RechargePopup registers this
 * holder as a resume event on a BaseActivity. Each bind asks PayPromotion for a promotion type and
 * pay code. With none, the entry is hidden. Otherwise its text, background and icon come from the
 * promotion info where present, and a tap goes to an EntryClickListener with that type and code.
 */
package com.tormelin.zone.recharge;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.changdupay.util.PayPromotion;

class RechargeEntryHolder extends BaseActivity.ViewHolder<View> {
	final RechargePopup owner;
	final Activity activity;

	RechargeEntryHolder(RechargePopup owner, View source,
			Activity activity) {
		super(source);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onBindView(View view) {
		bindEntry(view);
	}

	@Override
	public void bindEntry(View view) {
		View icon = view.findViewById(R.id.icon);
		TextView label = (TextView) view.findViewById(R.id.pre_recharge);

		Pair<Integer, String> typeInfo = PayPromotion.getPromotionType(activity);
		if (null == typeInfo) {
			// GONE rather than INVISIBLE, so the hidden entry takes no layout space.
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			String payCode = typeInfo.second;
			int type = typeInfo.first;
			PayPromotion.PromotionInfo info = PayPromotion.getPromotionInfo(activity, type, payCode);
			if (null != info) {
				// Each field is applied only when set, so a missing text or drawable leaves the
				// layout's own default in place.
				if (null != info.text)
					label.setText(info.text);
				if (null != info.background)
					view.setBackgroundDrawable(info.background);
				if (null != info.icon)
					icon.setBackgroundDrawable(info.icon);
			}

			// A fresh listener on each bind carries the current promotion's type and code,
			// replacing any earlier one.
			view.setOnClickListener(new EntryClickListener(this,
					typeInfo.first, typeInfo.second));
		}
	}

	@Override
	public boolean canRecycle(View source) {
		return false;
	}
}
