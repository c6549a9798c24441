/*
 * Carries the topic's sn, picture and text plus the reply's sn and text. NotifyParseHelper fills
 * them, and NotifyDispatch shows the reply text in the status-bar notification.
 */
package com.oblalio.sdk.notify;

/**
 * Type 10002: reply replySn under topic mainSn.
 */
public class NotifyReply extends NotifyBean {
	private static final long serialVersionUID = 1L;
	private String mainSn;
	private String replySn;
	private String mainPic;
	private String mainText;
	private String replyText;

	public String getMainSn() {
		return mainSn;
	}

	public void setMainSn(String mainSn) {
		this.mainSn = mainSn;
	}

	public String getReplySn() {
		return replySn;
	}

	public void setReplySn(String replySn) {
		this.replySn = replySn;
	}

	public String getMainPic() {
		return mainPic;
	}

	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}

	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
	}

	public String getReplyText() {
		return replyText;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}
}
