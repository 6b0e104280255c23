/*
 * Reports a successful share to the server. The share platform number is mapped to a ShareTo code
 * and sent, together with the book id from the presenter's model, through a DataLoader request.
 * The reply goes to ShareRecordCallback. Cancel and error events send nothing.
 */
package com.tormelin.mvp.endrecommend;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.OnShareListener;

class ShareResultListener implements OnShareListener {
    final EndRecommenPresenterImpl presenter;

    ShareResultListener(EndRecommenPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShareCancel(int state) {

    }

    @Override
    public void onShareSuccess(int state) {
        // 将分享平台编号转换为服务端的 ShareTo 取值
        int shareTo = 1;
        if (state == 2) {
            shareTo = 1;
        } else if (state == 111) {
            shareTo = 2;
        } else if (state == 11) {
            shareTo = 3;
        } else if (state == 1) {
            shareTo = 4;
        } else if (state == 3) {
            shareTo = 5;
        } else if (state == 31) {
            shareTo = 6;
        }
        Log.i("分享成功", "成功······");

        NetWriter nw = new NetWriter();
        nw.append("IsSuccess", 1);
        nw.append("ShareTo", shareTo);
        nw.append("BookId", ((EndRecommenContract.EndRecommenModel) presenter.getModel()).getBookId());
        String url = nw.url(3007);
        // A new loader is built for each success and tied to the main looper.
        DataLoader dataLoader = new DataLoader(Looper.getMainLooper());
        dataLoader.requestData(DataLoader.RequestType.ACT,
                3007, url.toString(),
                ProtocolData.BaseResponse.class, null, null, new ShareRecordCallback(this), true);
    }

    @Override
    public void onShareError(int state, Throwable throwable) {

    }
}
