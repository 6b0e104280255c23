package com.tormelin.realvoice.ximalaya;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * The audio platform's categories list for "category", titled "category_name".
 */
public class XimalayaCategoriesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_text);
        ((TextView) findViewById(R.id.plain_title)).setText(getIntent().getStringExtra("category_name"));
        ((TextView) findViewById(R.id.plain_text)).setText(
                getString(R.string.ximalaya_categories, getIntent().getStringExtra("category")));
    }
}
