package com.tormelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.BookLoader;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.NumberUtil;
import com.tormelin.zone.ndaction.NdActionParser;
import com.tormelin.zone.push.ChapterPushBroadcastReceiver;

/**
 * Opens the book of a chapter push's notification in the reader, then closes:
 * "key_primeval_url" the readbyte link of the book's shelf file, "chapterIndex" the chapter to
 * open (from 0, as text), else with "need_to_jump_next" the one after the chapter last read,
 * else the chapter last read.
 */
public class OpenFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        NdActionParser.ActionUri uri = NdActionParser.ActionUri.parse(intent.getStringExtra("key_primeval_url"));
        // A link that does not parse, or a book that does not load, goes straight to finish().
        Book book = uri == null ? null : BookLoader.loadBook(uri.getPath());
        if (book != null) {
            String url = BookShelfActivity.readNdlUrl(book.getBookPath());
            Intent reader = new Intent(this, ClickUtil.resolveReaderClass(url)).putExtra("code_visit_url", url);
            String chapter = intent.getStringExtra("chapterIndex");
            if (chapter != null) {
                // The incoming index counts from 0 and the reader's is one higher, so "3" is
                // passed on as 4.
                reader.putExtra("chapterIndex", NumberUtil.toInt(chapter) + 1);
            } else if (intent.getBooleanExtra("need_to_jump_next", false)) {
                // With neither extra present, no chapterIndex is put, and the reader opens at its
                // own choice.
                reader.putExtra("chapterIndex", ChapterPushBroadcastReceiver.getSavedChapterIndex(book) + 1);
            }
            startActivity(reader);
        }
        // The screen finishes in every case, so it never stays on the stack.
        finish();
    }
}
