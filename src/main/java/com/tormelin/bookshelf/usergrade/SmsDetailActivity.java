/*
 * Shows a conversation fetched from the server and sends new messages in it. onCreate reads the
 * other user from the intent and calls load(), which posts the list action with that user's uid;
 * onPulled then rebuilds the whole list as text rows. The send button posts the box's text with
 * the same uid through SendCallback. On success that callback empties the box and calls load()
 * again, so the list is fetched again from the server and not appended locally. Every server
 * callback treats a resultState other than 10000 as a refusal and shows the server's errMsg.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.MessageMetaData;

import java.util.ArrayList;

/**
 * The messages with one user ("message_user"), from the server, and a box to write to them;
 * "isFeedBack" makes it the feedback conversation.
 */
public class SmsDetailActivity extends BaseActivity implements View.OnClickListener,
        PullCallback<ProtocolData.MessageListResponse> {

    static final int LIST_ACTION = 50028;
    static final int SEND_ACTION = 50029;

    MessageMetaData.Entry user;
    /** Who the other messages are from: the user, or the service for feedback. */
    String otherName;
    ListView listView;
    EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_detail);
        // This extra is needed in both modes, because load() and onClick() both read user.uid.
        user = (MessageMetaData.Entry) getIntent().getSerializableExtra("message_user");
        boolean feedback = getIntent().getBooleanExtra("isFeedBack", false);
        // Rows from the other side are labelled with this name: the service string for feedback,
        // otherwise the user's nickname.
        otherName = feedback ? getString(R.string.sms_service) : user.nickName;
        TextView title = (TextView) findViewById(R.id.plain_title);
        title.setText(feedback ? getString(R.string.sms_feedback_title) : otherName);
        listView = (ListView) findViewById(R.id.plain_list);
        contentEdit = (EditText) findViewById(R.id.plain_edit);
        findViewById(R.id.plain_button).setOnClickListener(this);
        load();
    }

    private void load() {
        NetWriter writer = new NetWriter();
        writer.append("uid", user.uid);
        new DataLoader().requestData(DataLoader.RequestType.ACT, LIST_ACTION, writer.url(LIST_ACTION),
                ProtocolData.MessageListResponse.class, null, null, this, true);
    }

    @Override
    public void onClick(View v) {
        NetWriter writer = new NetWriter();
        writer.append("uid", user.uid);
        // The text is sent exactly as typed; it is not trimmed the way the one-field forms trim
        // theirs.
        writer.append("content", contentEdit.getText().toString());
        // The reply is parsed as a BaseResponse and goes to its own SendCallback, because this
        // activity's onPulled expects a message list.
        new DataLoader().requestData(DataLoader.RequestType.ACT, SEND_ACTION, writer.url(SEND_ACTION),
                ProtocolData.BaseResponse.class, null, null, new SendCallback(), true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.MessageListResponse obj, DataLoader.DataLoadResult result) {
        if (obj.resultState != 10000) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        ArrayList<String> rows = new ArrayList<String>();
        for (ProtocolData.Message message : obj.messages) {
            // Own messages use the sms_mine format with the content only; the others also carry
            // otherName.
            rows.add(message.mine ? getString(R.string.sms_mine, message.content)
                    : getString(R.string.sms_theirs, otherName, message.content));
        }
        // A new adapter replaces the whole list, so a reload after sending shows the fresh list
        // and no duplicated rows.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // The list already on screen stays as it was; only a toast reports the failure.
        ToastUtil.show(R.string.network_error);
    }

    /** A sent message clears the box and reloads the list. */
    class SendCallback implements PullCallback<ProtocolData.BaseResponse> {
        @Override
        public void onPulled(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
            if (obj.resultState != 10000) {
                ToastUtil.show(obj.errMsg);
                return;
            }
            // The box is cleared only once the server has accepted the message, so a refused
            // message stays in the box and can be sent again.
            contentEdit.setText("");
            load();
        }

        @Override
        public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
            ToastUtil.show(R.string.network_error);
        }
    }
}
