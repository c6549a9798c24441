/*
 * Carries the praised topic's sn, picture and text, parsed from the content JSON.
 */
package com.oblalio.sdk.notify;

/**
 * Type 10003: praise of my topic mainSn (mainPic may be "null" when it has no picture).
 */
public class NotifyPraise extends NotifyBean {
	private static final long serialVersionUID = 1L;
	private String mainSn;
	private String mainPic;
	private String mainText;

	public String getMainSn() {
		return mainSn;
	}

	public void setMainSn(String mainSn) {
		this.mainSn = mainSn;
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
}
