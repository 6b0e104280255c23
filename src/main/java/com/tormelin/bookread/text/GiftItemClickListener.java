package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;

/**
 * A gift tapped on a page of the gift grid (offset: the page's first gift): asks before giving it,
 * unless "don't ask again" was kept, which gives it at once.
 */
class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final ReadRewardDialog.GiftPagerAdapter adapter;
    final int offset;

    GiftItemClickListener(ReadRewardDialog.GiftPagerAdapter adapter, int offset) {
        this.adapter = adapter;
        this.offset = offset;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        ReadRewardDialog dialog = adapter.getDialog();
        ProtocolData.BookGiftInfo gift = adapter.getGift(offset + which);
        // The index into the whole list is tagged before either path, so the confirm tap sees this
        // gift.
        dialog.holder.alertView.setTag(offset + which);
        if (ClickUtil.getRewardConfirmFlag()) {
            dialog.holder.rechargeConfirmView.performClick();
            return;
        }
        // Discount is in tenths and the price is truncated: 100 coins at discount 8 give (int)
        // (100 * 0.8) = 80. Gifts with free ones left show as free.
        String price = gift.leftCount > 0 ? view.getContext().getString(R.string.present_free)
                : (int) (gift.coin * (gift.discount * 0.1F)) + view.getContext().getString(R.string.present_yuebi);
        dialog.holder.rewardText.setText(view.getContext().getString(R.string.present_confirm, gift.name, price));
        dialog.showAlert();
    }
}
