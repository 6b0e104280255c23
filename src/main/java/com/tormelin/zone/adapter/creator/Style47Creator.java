/*
 * Builds and binds a row of up to three image cards, each with a title, a total and a click
 * action. The three slot holders are wired to the left, center and right views once per view. Each
 * bind then passes them the first three data items of the row. The section field stores the last
 * bound row so the same AdapterItem is not rebound, and it is cleared whenever a new holder is
 * created.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style47;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;

public class Style47Creator extends BaseItemCreator {

    /**
     * Besides guarding against rebinding, this field is read by the slot holders when they bind
     * click actions.
     */
    private AdapterItem section;

    public Style47Creator() {
        super(R.layout.item_form_style_47);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return inflateViews(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, Object data, IDrawablePullover pullover, Context context) {
        bindData((Style47ViewHolder) viewHolder, data, pullover, context);
    }

    protected Style47ViewHolder inflateViews(Context context, View view) {
        Style47ViewHolder viewHolder = new Style47ViewHolder();

        viewHolder.left = new Style47ItemHolder();
        viewHolder.left.bindViews(view.findViewById(R.id.left));

        viewHolder.center = new Style47ItemHolder();
        viewHolder.center.bindViews(view.findViewById(R.id.center));

        viewHolder.right = new Style47ItemHolder();
        viewHolder.right.bindViews(view.findViewById(R.id.right));

        // Cleared so that the first bind on this new holder always runs.
        section = null;
        return viewHolder;
    }

    protected void bindData(Style47ViewHolder viewHolder, Object data, IDrawablePullover pullover,
                            Context context) {
        if (viewHolder == null) {
            return;
        }

        // This is an identity check: the same row object skips rebinding.
        if (section == data) {
            return;
        }

        section = (AdapterItem) data;

        // Items beyond the list size become null, which hides that slot.
        PortalItem_Style47 left = section.dataItems.size() > 0 ? (PortalItem_Style47) section.dataItems.get(0) : null;
        PortalItem_Style47 center = section.dataItems.size() > 1 ? (PortalItem_Style47) section.dataItems.get(1) : null;
        PortalItem_Style47 right = section.dataItems.size() > 2 ? (PortalItem_Style47) section.dataItems.get(2) : null;

        viewHolder.left.bind(left, pullover);
        viewHolder.center.bind(center, pullover);
        viewHolder.right.bind(right, pullover);
    }

    public class Style47ViewHolder implements ViewHolder {
        Style47ItemHolder left;
        Style47ItemHolder center;
        Style47ItemHolder right;
    }

    public class Style47ItemHolder {
        View root;
        ImageView cover;
        TextView title;
        TextView total;


        public void bind(PortalItem_Style47 item, IDrawablePullover pullover) {
            // Missing items are hidden with GONE, so they take no space in the row.
            root.setVisibility(item == null ? View.GONE : View.VISIBLE);
            if (item != null) {
                // Falls back to the shared DrawablePuller instance when the caller passes no
                // pullover.
                pullover = pullover == null ? DrawablePuller.getInstance() : pullover;
                pullover.pullForImageView(item.imgUrl, cover);

                title.setText(item.title);
                total.setText(item.total);

                // Click actions use the creator's section, which bindData assigned before calling
                // bind.
                ActionBinder.bindClick(root, section, item);
            }
        }

        public void bindViews(View view) {
            this.root = view;
            cover = (ImageView) view.findViewById(R.id.id_img);
            title = (TextView) view.findViewById(R.id.id_title);
            total = (TextView) view.findViewById(R.id.id_total);
        }


    }

}
