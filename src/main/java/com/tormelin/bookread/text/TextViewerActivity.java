package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;

/**
 * The text reader, opened with the book's url in the "code_visit_url" extra.
 */
public class TextViewerActivity extends BaseActivity {
}
