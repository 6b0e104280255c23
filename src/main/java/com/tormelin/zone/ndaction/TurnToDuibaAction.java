/*
 * Starts an automatic-login request for the points store and shows a waiting indicator when the
 * host is a BaseActivity. The response goes to a DuibaLoginListener that holds this action and the
 * activity. handle returns 0 as soon as the request is queued, before any network result.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**  
 * 功能：跳转用户登录到兑吧界面
 * 格式：ndaction:turntoduiba()
 * 返回值：0：成功。 -1：失败  
 */
public class TurnToDuibaAction extends ActionParser {

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		// The raw URL has no parameters to read, but it must be non-empty or the action fails.
		if(ndAction == null || TextUtils.isEmpty(ndAction.getRawUrl())) {
			return -1;
		}
		
		requestDuibaLogin();
		return 0;
	}
	
	private void requestDuibaLogin(){
		Activity activity=getActivity();
		// The indicator appears only for BaseActivity hosts; with any other host the request still
		// runs without it.
		if(null!=activity && activity instanceof BaseActivity){
			((BaseActivity)activity).showWaiting(false, 1, true);
		}
		
		// The loader is bound to the main looper regardless of the calling thread.
		DataLoader loader=new DataLoader(Looper.getMainLooper());
		NetWriter netWriter = new NetWriter();
		// The same number picks the protocol URL and is passed again as the request id below, so
		// the two must stay in step.
		String url=netWriter.url(50023);
		// The response is parsed as GetDuibaAutoLoginResponse and handed to the listener, which
		// gets this action and the same activity.
		loader.requestData(DataLoader.RequestType.ACT, 50023
				, url, ProtocolData.GetDuibaAutoLoginResponse.class
				, null, null,new DuibaLoginListener(this, activity),true);
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "turntoduiba";
	}

}
