/*
 * The intent carries the book id, the chapter index and the chapter name. Only the name is shown;
 * the id and the index go into the request. The send button builds the request from the selected
 * error kind and the trimmed description, shows a waiting view, and hands the answer to
 * ReadErrorReportCallback.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The reader's report of an error in the chapter it shows (book id, chapter index and name): the
 * kind of error and what is wrong go to the server (action 3010); ReadErrorReportCallback thanks
 * and closes.
 */
public class ReadErrorReportActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
    public static final String EXTRA_CHAPTER_NAME = "chapterName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_error_report);
        ((TextView) findViewById(R.id.report_chapter)).setText(getIntent().getStringExtra(EXTRA_CHAPTER_NAME));
        findViewById(R.id.report_back).setOnClickListener(this);
        findViewById(R.id.report_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and send buttons are given this listener, so any id other than back means
        // send.
        if (v.getId() == R.id.report_back) {
            finish();
            return;
        }
        RadioGroup types = (RadioGroup) findViewById(R.id.report_types);
        NetWriter writer = new NetWriter();
        writer.append("BookId", getIntent().getStringExtra(EXTRA_BOOK_ID));
        // A missing index is sent as chapter 0.
        writer.append("ChapterIndex", getIntent().getIntExtra(EXTRA_CHAPTER_INDEX, 0));
        // The kind is the checked button's position among the group's children. With none checked,
        // the id is -1, findViewById gives null, and indexOfChild returns -1.
        writer.append("Type", types.indexOfChild(findViewById(types.getCheckedRadioButtonId())));
        writer.append("Content", ((EditText) findViewById(R.id.report_content)).getText().toString().trim());
        showWaiting(false, 1, true);
        new DataLoader().requestData(DataLoader.RequestType.ACT, 3010, writer.url(3010),
                ProtocolData.BaseResponse.class, null, null, new ReadErrorReportCallback(this), true);
    }
}
