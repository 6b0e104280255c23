/*
 * Handles the identify messages. For message 0, it reads the progress value, or -1 if the key is
 * missing, and passes it to progressListener when one is set. For message 1, it empties
 * identifiedChapters and pendingChapters, calls loadChapters, and then notifies that chapters are
 * loaded. Other values of what are ignored.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class IdentifyHandler extends Handler
{
    final ChapterIdentify chapter;

    IdentifyHandler(ChapterIdentify identify)
    {
        chapter = identify;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            break;

        case 0:
            int progress = ((Bundle)message.obj).getInt("progress", -1);
            if (chapter.progressListener != null)
            {
                chapter.progressListener.setProgress(progress);
                return;
            }
            break;

        case 1:
            chapter.identifiedChapters.clear();
            chapter.pendingChapters.clear();
            chapter.loadChapters();
            chapter.notifyChaptersLoaded();
            return;
        }
    }
}
