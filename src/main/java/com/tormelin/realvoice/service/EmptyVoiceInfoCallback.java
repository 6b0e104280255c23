/*
 * Accepts a chapter-list pull and discards it. The success handler and onError are both empty, so
 * neither results nor failures change any state. The cast in onPulled still runs before the empty
 * handler.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.DataLoader.DataLoadResult;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData.Response_1009;

class EmptyVoiceInfoCallback implements PullCallback {

    final VoiceManagerService service;

    EmptyVoiceInfoCallback(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestId, Object data, DataLoadResult result) {
        handleVoiceInfo(requestId, (Response_1009) data, result);
    }

    public void handleVoiceInfo(int requestId, Response_1009 data, DataLoadResult result) {
    }

    @Override
    public void onError(int requestId, int errCode, DataLoadResult result) {
    }

}
