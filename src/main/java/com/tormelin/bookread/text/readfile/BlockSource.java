/*
 * Gives access to the ChapterInfo that an entry carries.
 */
package com.tormelin.bookread.text.readfile;

public interface BlockSource
{
    ChapterInfo getSource();
}
