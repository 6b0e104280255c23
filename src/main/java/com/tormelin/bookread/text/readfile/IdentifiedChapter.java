/*
 * A TextEntry, built from a name and an offset, that also carries a ChapterInfo made from label,
 * detail and index and returned by getSource.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.changdulib.content.TextEntry;

public class IdentifiedChapter extends TextEntry
    implements BlockSource
{

    ChapterInfo source;

    public IdentifiedChapter(String name, long offset, String detail, String label, int index)
    {
        super(name, offset);
        source = new ChapterInfo(label, detail, index);
    }

    @Override
    public ChapterInfo getSource()
    {
        return source;
    }
}
