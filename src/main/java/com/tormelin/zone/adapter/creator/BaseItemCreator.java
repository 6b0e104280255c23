package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;

/**
 * A creator of rows of one layout: the layout is inflated and its holder made once a view, and
 * each row's data bound to the holder.
 */
public abstract class BaseItemCreator extends BaseTagCreator<Object> {

    /**
     * One layout for every row this creator draws.
     */
    private final int layoutId;

    public BaseItemCreator(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View getView(Context context, IDrawablePullover pullover, Object data, View convertView, ViewGroup parent) {
        // A recycled view whose tag is not a holder is inflated anew. View types keep other
        // creators' views out.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Passing the parent with false gives the row the parent's layout params without
            // adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(onCreateViewHolder(context, convertView));
        }
        // Data is bound on every call, so a reused row must be fully rebound.
        onBindViewHolder((ViewHolder) convertView.getTag(), data, pullover, context);
        return convertView;
    }

    protected abstract ViewHolder onCreateViewHolder(Context context, View view);

    protected abstract void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover puller,
                                             Context attachedContext);
}
