/*
 * Gives each comment row a MockTabBaseFormView, reusing the recycled one and binding the row and
 * image loader into it.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.creator.widget.MockTabBaseFormView;

/**
 * The rows of a COMMENT form: a comment a row, drawn by MockTabBaseFormView.
 */
public class CommentItemCreator extends BaseTagCreator<AdapterItem> {

    @Override
    public View getView(Context context, IDrawablePullover pullover, AdapterItem data, View convertView,
                        ViewGroup parent) {
        // A recycled view of any other class is dropped and a new one made, so the bind always
        // gets this class.
        MockTabBaseFormView view = convertView instanceof MockTabBaseFormView
                ? (MockTabBaseFormView) convertView : new MockTabBaseFormView(context);
        view.bind(data, pullover);
        return view;
    }
}
