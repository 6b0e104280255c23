package com.tormelin.zone.style;

/**
 * What is being written in a page's comment box: whom it answers (the comment, or the book), the
 * "reply to" text put before it, and the text not yet sent.
 */
public class CommentDraft {
	private final String targetId;
	/**
	 * Empty rather than null until set.
	 */
	private String replyText = "";
	private String content = "";

	/**
	 * targetId is fixed for the draft's life; another target needs a new draft.
	 */
	public CommentDraft(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
