package com.tormelin.zone.adapter.creator.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ContentSpanHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.creator.CreatorHelper;
import com.tormelin.zone.adapter.FormListAdapter;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleAvatarView;

/**
 * A comment of a COMMENT form: the writer's avatar and name, the text, and the comment's buttons
 * (upvote, reply) in a row like tabs, each with its count. A tap on a button not used yet sends
 * its action (readuserdo), a reply's after the reply box took its text; the form is the view's tag.
 */
public class MockTabBaseFormView extends FormView {
    private final StyleAvatarView avatarView;
    private final TextView nameView;
    private final TextView contentView;
    private final LinearLayout buttonsView;
    /**
     * The list that shows this comment; CreatorHelper redraws it once a sent action ends.
     */
    private FormListAdapter list;

    public MockTabBaseFormView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.style_comment, this);
        avatarView = (StyleAvatarView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        contentView = (TextView) findViewById(R.id.content);
        buttonsView = (LinearLayout) findViewById(R.id.buttons);
    }

    /** Shows the comment of row. */
    public void bind(AdapterItem row, IDrawablePullover pullover) {
        ProtocolData.PortalItem_Style9 comment = (ProtocolData.PortalItem_Style9) row.dataItems.get(0);
        setTag(row.form);
        list = row.adapter;
        avatarView.setDrawablePullover(pullover);
        avatarView.setAvatarUrl(comment.userImg);
        nameView.setText(comment.nickName);
        contentView.setText(Smileyhelper.getInstance().addSmileySpans(ContentSpanHelper.parseContent(getContext(), comment.content)));
        // Buttons are rebuilt on each bind, so a reused view never keeps the buttons of an earlier
        // comment.
        buttonsView.removeAllViews();
        for (ProtocolData.PortalItem_Style7 button : comment.buttons) {
            TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.style_comment_button, buttonsView, false);
            // The label is the caption, a space, then the count, e.g. "Like 12".
            text.setText(button.caption + " " + button.count);
            // A used button shows as selected. Its checked state is fixed into the listener at
            // bind time, so a new state takes effect only after the row is bound again.
            text.setSelected(button.checked);
            text.setOnClickListener(new FormItemClickListener(this, text, button.checked, text, button));
            buttonsView.addView(text);
        }
    }

    /** Sends the button's action (a reply's with the text of the reply box), unless the user has used it already. */
    void handleItemClick(MockTabBaseFormView formView, View view, boolean checked, TextView textView,
                         ProtocolData.PortalItem_Style7 style) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(style.href);
        // A used button, or an href that is not an ndaction link, sends nothing.
        if (checked || action == null) {
            return;
        }
        // Action 30003 is a reply. It goes through the reply box, which sends it, and this list is
        // not registered for a redraw.
        if (style.href.contains("actionid=30003")) {
            NdActionHandler.startReply((Activity) getContext(), style.href, nameView.getText().toString(), null, null);
            return;
        }
        // The list is registered before sending, so the end of the action can redraw it.
        CreatorHelper.onActionStarted(list);
        // getUrl() drops a leading numeric type; the url is sent without the "ndaction:" name.
        ReaduserdoNdAction.send(action.getUrl(), new CommentActionCallback(formView, getContext(), style));
    }
}
