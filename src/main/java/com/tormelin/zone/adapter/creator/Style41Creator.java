/*
 * Builds and binds a grid row of up to three large book covers, each with an optional promotional
 * price line. onCreateViewHolder wires three slot holders to the left, center and right views, and
 * onBindViewHolder hands each slot the matching entry of the row's data items. The creator-wide
 * section field remembers the last bound row: binding the same AdapterItem again is skipped, and
 * creating a new holder clears it. Slot holders read section when attaching click actions, and
 * bindData assigns it before they bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style41;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class Style41Creator extends BaseItemCreator {

    public static final String CLASS_NAME = Style41Creator.class.getName();
    private AdapterItem section;

    public Style41Creator() {
        super(R.layout.item_form_top_grid_image);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return inflateViews(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, Object data, IDrawablePullover pullover, Context context) {
        bindData((Style41ViewHolder) viewHolder, data, pullover, context);
    }

    protected Style41ViewHolder inflateViews(Context context, View view) {
        Style41ViewHolder viewHolder = new Style41ViewHolder();

        viewHolder.root = view;

        viewHolder.left = new Style41BookHolder();
        viewHolder.left.bindViews(view.findViewById(R.id.left));

        viewHolder.center = new Style41BookHolder();
        viewHolder.center.bindViews(view.findViewById(R.id.center));

        viewHolder.right = new Style41BookHolder();
        viewHolder.right.bindViews(view.findViewById(R.id.right));

        // Cleared so that the first bindData on this new holder is never taken for a repeat of the
        // previous row.
        section = null;
        return viewHolder;
    }

    protected void bindData(Style41ViewHolder viewHolder, Object data, IDrawablePullover pullover,
                            Context context) {
        if (viewHolder == null) {
            return;
        }

        // This is an identity check: receiving the same row object again skips all rebinding work.
        if (section == data) {
            return;
        }
        section = (AdapterItem) data;

        // Only the last row of the section gets bottom padding. With rowCount 3, rows 0 and 1 get
        // 0 and row 2 gets 15dp, while left, top and right padding stay unchanged.
        viewHolder.root.setPadding(viewHolder.root.getPaddingLeft(), viewHolder.root.getPaddingTop(), viewHolder.root.getPaddingRight(),
                section.rowIndex < section.rowCount - 1 ? 0 : ClickUtil.dipToPx(15));

        // With fewer than three items the later slots receive null, which bind shows as empty
        // placeholders.
        PortalItem_Style41 left = section.dataItems.size() > 0 ? (PortalItem_Style41) section.dataItems.get(0) : null;
        PortalItem_Style41 center = section.dataItems.size() > 1 ? (PortalItem_Style41) section.dataItems.get(1) : null;
        PortalItem_Style41 right = section.dataItems.size() > 2 ? (PortalItem_Style41) section.dataItems.get(2) : null;

        viewHolder.left.bind(context, section.form, left, 0);
        viewHolder.center.bind(context, section.form, center, 1);
        viewHolder.right.bind(context, section.form, right, 2);
    }

    public class Style41ViewHolder implements ViewHolder {
        Style41BookHolder left;
        Style41BookHolder center;
        Style41BookHolder right;
        public View root;
    }

    /**
     * Holds one cover slot. bindViews must run before bind, because bind uses the views that
     * bindViews looks up.
     */
    public class Style41BookHolder {
        View root;
        StyleBookCoverView cover;
        TextView message;


        public void bind(Context context, PortalForm form, PortalItem_Style41 item, int idx) {
            // A positive form.rowCol caps the number of slots per row: with rowCol 2 the right
            // slot (idx 2) is removed from the layout. A value of 0 or less keeps all three slots.
            if (form.rowCol > 0 && idx >= form.rowCol) {
                root.setVisibility(View.GONE);
                return;
            }
            // A missing item hides the slot with INVISIBLE, so the slot still occupies its space
            // in the row.
            root.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if (item != null) {
                cover.setDrawablePullover(DrawablePuller.getInstance());
                cover.setImageUrl(item.bookImg);
                cover.setMaskImageUrl(item.maskImg);
                cover.setBookName(item.bookName);

                // A cellType of 0 or less hides the price line. Any positive value shows it, but
                // only 1 and 2 produce text.
                message.setVisibility(item.cellType <= 0 ? View.GONE : View.VISIBLE);
                if (item.cellType > 0) {
                    applyPriceText(context, item, message);
                }

                // Click actions are bound with the creator's current section, which bindData set
                // just before calling bind.
                ActionBinder.bindClick(root, section, item);
            }
        }


        /**
         * Builds the line from two parts: a green promo label at 1.2x size, followed by a
         * struck-through per-thousand price formatted from item.pricePerThousand. cellType 1 and 2
         * choose the promo label, and any other value clears the text.
         */
        private void applyPriceText(Context context, PortalItem_Style41 item, TextView message) {
            String strPromo = "";
            if (item.cellType == 1) {
                strPromo = context.getResources().getString(R.string.free_bookstore);
            } else if (item.cellType == 2) {
                strPromo = context.getString(R.string.one_per_thousand);
            }

            if (TextUtils.isEmpty(strPromo)) {
                message.setText("");
            } else {
                final SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString ssPromo = new SpannableString(strPromo);
                ssPromo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_green_auxiliary_color_new)), 0,
                        strPromo.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssPromo.setSpan(new RelativeSizeSpan(1.2f), 0, strPromo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The format string from the resource receives pricePerThousand as its only
                // argument.
                String strPrice = String.format(context.getString(R.string.three_per_thousand), item.pricePerThousand);
                SpannableString ssPrice = new SpannableString(strPrice);
                ssPrice.setSpan(new StrikethroughSpan(), 0, strPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.append(ssPromo);
                ssb.append(ssPrice);

                message.setText(ssb);
            }
        }

        /**
         * Fixes the cover to the LARGE size and to the default cover resource that matches that
         * size.
         */
        public void bindViews(View view) {
            this.root = view;
            cover = (StyleBookCoverView) view.findViewById(R.id.bookCover);
            message = (TextView) view.findViewById(R.id.message);
            cover.setCoverStyle(BookCoverLayout.CoverSize.LARGE);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverSize.getDefaultCoverResId(BookCoverLayout.CoverSize.LARGE));
        }


    }

}
