package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * ndaction:readuserdo(URL): sends the user action at URL (action 7001, signed with the session).
 * The server's answer 10003 (not signed in) opens the login screen; any other shows its message.
 */
public class ReaduserdoNdAction extends ActionParser {

    public static final int ACTION_ID = 7001;

    /** Told the server's answer; fail gets null when the server could not be reached. */
    public interface ReadUserDoCallback {
        void onReadUserDoSuccess(ProtocolData.Response_7001 response);

        void onReadUserDoFail(ProtocolData.Response_7001 response);
    }

    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        // An empty url sends nothing and reports -1.
        if (TextUtils.isEmpty(ndAction.getUrl())) {
            return -1;
        }
        send(ndAction.getUrl(), new LoginOnDenied());
        return 0;
    }

    /** Sends the user action at url; the callback is told the server's answer. */
    public static void send(String url, final ReadUserDoCallback callback) {
        // The url is signed with the session by NetWriter.urlSign before it is sent as action
        // 7001; the loader is built on the main looper.
        new DataLoader(Looper.getMainLooper()).requestData(DataLoader.RequestType.ACT, ACTION_ID,
                NetWriter.urlSign(url), ProtocolData.Response_7001.class, null, null,
                new PullCallback<ProtocolData.Response_7001>() {
                    @Override
                    public void onPulled(int pid, ProtocolData.Response_7001 obj, DataLoader.DataLoadResult result) {
                        callback.onReadUserDoSuccess(obj);
                    }

                    @Override
                    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
                        // The errorCode is not passed on; every failure reaches the callback as
                        // null.
                        callback.onReadUserDoFail(null);
                    }
                }, true);
    }

    @Override
    public String getActionName() {
        return "readuserdo";
    }

    /** The action's own handling of the answer. */
    class LoginOnDenied implements ReadUserDoCallback {
        @Override
        public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
            // State 10003 opens the login screen. Any other state, success included, shows errMsg
            // only when it is not empty.
            if (response.resultState == 10003) {
                getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
            } else if (!TextUtils.isEmpty(response.errMsg)) {
                ToastUtil.show(response.errMsg);
            }
        }

        @Override
        public void onReadUserDoFail(ProtocolData.Response_7001 response) {
            // send() always passes null here, so only the network error is shown.
            ToastUtil.show(R.string.network_error);
        }
    }
}
