/*
 * Calls loadChapters on this thread, then sends empty message 0 to progressHandler if one is set.
 */
package com.tormelin.bookread.text.readfile;

class IdentifyThread extends Thread
{
    final ChapterIdentify chapter;

    IdentifyThread(ChapterIdentify identify)
    {
        chapter = identify;
    }

    @Override
    public void run()
    {
        chapter.loadChapters();
        if (chapter.progressHandler != null)
        {
            chapter.progressHandler.sendEmptyMessage(0);
        }
    }
}
