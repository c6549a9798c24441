/*
 * Plain holder for one session's draft text, with a getter and a setter.
 */
package com.oblalio.sdk.bean;

/**
 * Unsent text of a chat session (table session_message_draft); draft is null when there is none.
 */
public class SessionMessageDraft {
	private String draft;

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}
}
