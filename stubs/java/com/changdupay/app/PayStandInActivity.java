// Stand-in for the pay SDK's pay screens (every iCDPay... screen is one of these): billing is not
// rebuilt, so the screen says nothing was paid, reports unpaid to the app's pay callback and
// closes with RESULT_CANCELED.
package com.changdupay.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.changdupay.core.PaySdk;

public class PayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("未支付（充值方式 " + getIntent().getIntExtra("jumppaycode", 0) + "）");
        setContentView(text);
        setResult(RESULT_CANCELED);
        PaySdk.INSTANCE.reportUnpaid(text.getText().toString());
    }
}
