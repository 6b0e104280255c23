package com.tormelin.zone.novelzone;

import com.tormelin.BaseActivity;

/**
 * The chapter list opened on the way into a book; closing the recharge prompt closes it too.
 */
public class TROChapterActivity extends BaseActivity {
}
