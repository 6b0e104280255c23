// Stand-in for the pay SDK's pay screens (every iCDPay... screen is one of these): billing is not
// rebuilt, so the screen says nothing was paid, reports unpaid to the app's pay callback and
// closes with RESULT_CANCELED. Only after a test's own PaySdk.setPaid(coins) does the next screen
// pay: the stand-in server's pay part credits the coins to the signed-in account, and the screen
// reports paid with RESULT_OK.
package com.changdupay.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.changdupay.core.PaySdk;
import com.tormelin.AppConfig2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        setContentView(text);
        final int coins = PaySdk.INSTANCE.takePaid();
        if (coins <= 0) {
            text.setText("未支付（充值方式 " + getIntent().getIntExtra("jumppaycode", 0) + "）");
            setResult(RESULT_CANCELED);
            PaySdk.INSTANCE.reportUnpaid(text.getText().toString());
            return;
        }
        final String account = PayGlobal.getInstance().userInfo.userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean paid = credit(account, coins);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text.setText(paid ? "已支付 " + coins + " 阅币" : "未支付");
                        setResult(paid ? RESULT_OK : RESULT_CANCELED);
                        if (paid) {
                            PaySdk.INSTANCE.reportPaid(text.getText().toString());
                        } else {
                            PaySdk.INSTANCE.reportUnpaid(text.getText().toString());
                        }
                    }
                });
            }
        }).start();
    }

    /** Asks the server's pay part to credit the coins; false when it refuses or can't be reached. */
    private static boolean credit(String account, int coins) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig2.defaultServerUrl + "pay/recharge").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("account=" + URLEncoder.encode(account, "UTF-8") + "&coins=" + coins).getBytes(StandardCharsets.UTF_8));
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }
}
