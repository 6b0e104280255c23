/*
 * Fills each list row from one Response_30020_Item, reusing a recycled row when one is given;
 * setList swaps the items through the base class's setItems. A field with no text hides its view
 * instead of leaving a blank space.
 */
package com.tormelin.zone.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ContentSpanHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListBaseAdapter;

import java.util.List;

/**
 * List adapter for the user's own comments: each row shows the book, the score's stars, the
 * title and the comment with its smileys.
 */
public class MyCommentFirstAdapter extends ListBaseAdapter<ProtocolData.Response_30020_Item> {

    public MyCommentFirstAdapter(Context context, List<ProtocolData.Response_30020_Item> list,
            IDrawablePullover drawablePullover) {
        super(context);
        setItems(list);
    }

    public void setList(List<ProtocolData.Response_30020_Item> list) {
        setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.my_comment_list_item, parent, false);
        ProtocolData.Response_30020_Item item = (ProtocolData.Response_30020_Item) getItem(position);
        // Clamped to 0..5 so the star substring stays inside the ten characters; a score of 7
        // shows 5 stars and a negative one none.
        int stars = Math.max(0, Math.min(5, item.score));
        text(view, R.id.book_name, TextUtils.isEmpty(item.bookName) ? "" : "《" + item.bookName + "》");
        // Five filled then five empty stars; for stars = 3, substring(2, 7) gives three filled and
        // two empty, then " 3分". Zero stars yields "" and hides the view.
        text(view, R.id.score, stars > 0 ? "★★★★★☆☆☆☆☆".substring(5 - stars, 10 - stars) + " " + stars + "分" : "");
        text(view, R.id.comment_title, item.title);
        text(view, R.id.user_comment_time, item.sendTime);
        ((TextView) view.findViewById(R.id.comment_user_comment)).setText(Smileyhelper.getInstance()
                .addSmileySpans(ContentSpanHelper.parseContent(context, item.content)));
        return view;
    }

    /** Sets the text, the view gone without one. */
    private static void text(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // Because rows are recycled, a row with text must set VISIBLE again after an earlier row
        // made the view GONE.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
