package com.tormelin.zone.novelzone;

import com.tormelin.BaseActivity;

/**
 * The chapter list of a book read online; the recharge popup dims it more than the reader.
 */
public class ROChapterActivity extends BaseActivity {
}
