package com.tormelin;

import android.os.Bundle;
import android.view.WindowManager;

import com.tormelin.setting.ReadSetting;

/**
 * Base of the reading screens (the text reader, the eye-strain rest): full screen when the
 * reading settings say so.
 */
public class SuperViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in each onCreate, so a changed setting applies only to screens created afterwards.
        if (ReadSetting.getInstance().isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
