package com.tormelin.common.pay;

import com.tormelin.changdulib.util.Logger;
import com.changdupay.core.PaySdk;

/**
 * Receives the pay SDK's results and logs them.
 */
public class PayCallback implements PaySdk.Callback {

    @Override
    public void onPayResult(int resultCode, String message) {
        // Only logs. No other part of the app is told of the result here.
        Logger.debug("pay result " + resultCode + " " + message);
    }
}
