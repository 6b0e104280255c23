package com.tormelin.realvoice.service;

import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.ProtocolData.Response_1009_VoiceInfo;

import java.util.List;

/**
 * The chapter the service plays: its info, its title, its voices (one per quality) and the
 * position playback resumed at.
 */
public class ChapterList {
    public Response_1009_PandaChapterInfoForBinary chapter;
    public String bookTitle;
    public List<Response_1009_VoiceInfo> voiceInfos;
    public int progress;

    /** Makes the chapter the current one. */
    public void addChapter(Response_1009_PandaChapterInfoForBinary chapter) {
        this.chapter = chapter;
        this.bookTitle = chapter.name;
        // voiceInfos refers to the chapter's own list rather than a copy, and bookTitle holds the
        // chapter's name.
        this.voiceInfos = chapter.voices;
    }
}
