package com.tormelin.zone.style;

import android.app.Activity;

/**
 * The screen of one store page (a book's detail page); its list reports touches to it.
 */
public class StyleActivity extends Activity {

    public void onListTouch() {
    }
}
