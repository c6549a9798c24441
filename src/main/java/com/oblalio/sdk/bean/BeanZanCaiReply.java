/*
 * Immutable snapshot of a topic's counts and of the user's own praise and dislike; there are no
 * setters. It is Serializable so it can travel as an Intent extra, and hasChanged lets the
 * receiver test whether its own values differ from it.
 */
package com.oblalio.sdk.bean;

import java.io.Serializable;

/**
 * Praise, dislike and reply counts of a topic, handed back to the topic list in an Intent.
 */
public class BeanZanCaiReply implements Serializable {
	/**
	 * Fixed so that a serialized copy still matches this class when it is read back.
	 */
	private static final long serialVersionUID = 1L;
	private int zan_nums;
	private int cai_nums;
	private int reply_nums;
	private boolean me_had_zan;
	private boolean me_had_cai;

	public BeanZanCaiReply(int zan_nums, int cai_nums, int reply_nums, boolean me_had_zan, boolean me_had_cai) {
		this.zan_nums = zan_nums;
		this.cai_nums = cai_nums;
		this.reply_nums = reply_nums;
		this.me_had_zan = me_had_zan;
		this.me_had_cai = me_had_cai;
	}

	/**
	 * True when any of the given values differs from the stored ones (same order as the constructor).
	 */
	public boolean hasChanged(int zan_nums, int cai_nums, int reply_nums, boolean me_had_zan, boolean me_had_cai) {
		// Example: stored (3, 0, 1, false, false) against given (4, 0, 1, true, false) gives true;
		// the same five values give false.
		return this.zan_nums != zan_nums || this.cai_nums != cai_nums || this.reply_nums != reply_nums
				|| this.me_had_zan != me_had_zan || this.me_had_cai != me_had_cai;
	}

	public int getZan_nums() {
		return zan_nums;
	}

	public int getCai_nums() {
		return cai_nums;
	}

	public int getReply_nums() {
		return reply_nums;
	}

	public boolean getMe_had_zan() {
		return me_had_zan;
	}

	public boolean getMe_had_cai() {
		return me_had_cai;
	}

	@Override
	public String toString() {
		return "BeanZanCaiReply [zan_nums=" + zan_nums + ", cai_nums=" + cai_nums + ", reply_nums=" + reply_nums
				+ ", me_had_zan=" + me_had_zan + ", me_had_cai=" + me_had_cai + "]";
	}
}
