/*
 * Opens the feedback conversation screen for the user given in
 * "ndaction:toumengfeedback(nick,uid,headurl)". The three fields fill a MessageMetaData.Entry that
 * is passed with a feedback flag set to true.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;

/*
 * 功能：跳转到反馈界面
 * 格式：ndaction:toumengfeedback(URLEncode(昵称),用户ID,头像地址)
 * 返回：0：成功。 -1：失败
 */
public class ToUmengFeedbackAction extends ActionParser {

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}

		String url = ndAction.getRawUrl();
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();
			url = url.replace("ndaction:toumengfeedback(", "");
			// Removes the last character, assumed to be ")".
			url = url.substring(0, url.length() - 1);
			MessageMetaData.Entry entry = new MessageMetaData.Entry();
			String[] msg = url.split(",");
			if (msg == null || msg.length != 3) {
				return -1;
			}
			// Only the nickname is URL-decoded; uid and head URL are stored as received.
			entry.nickName = URLDecoder.decode(msg[0]);
			entry.uid = msg[1];
			entry.headUrl = msg[2];

			Intent intent = new Intent(getActivity(), SmsDetailActivity.class);
			intent.putExtra("message_user", entry);
			intent.putExtra("isFeedBack", true);
			getActivity().startActivity(intent);
			return 0;
		}

		return -1;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,
			boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "toumengfeedback";
	}
}
