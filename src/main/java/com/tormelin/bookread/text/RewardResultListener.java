/*
 * Callback contract that receives a reward protocol response, or a refresh request.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;

public interface RewardResultListener {

	void onResult(ProtocolData.Response_40026 response);

	void onRefresh();
}
