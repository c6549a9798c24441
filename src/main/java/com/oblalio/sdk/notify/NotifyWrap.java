/*
 * Groups notifications into notification-center rows while keeping newest-first order. Comments
 * and praises fold by type plus topic, so rows appear in the order of their newest member. Every
 * other type gets a row of its own, and the row reports its time and face from that newest member.
 */
package com.oblalio.sdk.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row of the notification center. Comments (10001) and praises (10003) on the same topic fold
 * into one row; every other notification is a row of its own.
 */
public class NotifyWrap {
	/**
	 * Never empty for rows made by wrapNotifies, so getBean can read index 0.
	 */
	private List<NotifyBean> notifise = new ArrayList<NotifyBean>();
	private boolean wrap;

	/**
	 * The newest notification of the row (the list is ordered newest first).
	 */
	public NotifyBean getBean() {
		return notifise.get(0);
	}

	public List<NotifyBean> getNotifise() {
		return notifise;
	}

	public boolean isWrap() {
		return wrap;
	}

	/**
	 * Number of different senders in the row.
	 */
	public int getOtherSize() {
		// Senders are counted once each; e.g. praises from A, B and A again give 2, and beans with
		// no sender id count as one.
		Set<String> senders = new HashSet<String>();
		for (NotifyBean bean : notifise) {
			senders.add(bean.getSendUserId());
		}
		return senders.size();
	}

	public String getTime() {
		return getBean().getNotifyTime();
	}

	/**
	 * @param notifies newest first; each row keeps that order
	 */
	public static List<NotifyWrap> wrapNotifies(List<NotifyBean> notifies) {
		List<NotifyWrap> wraps = new ArrayList<NotifyWrap>();
		Map<String, NotifyWrap> folded = new HashMap<String, NotifyWrap>();
		for (NotifyBean bean : notifies) {
			NotifyWrap wrap;
			if ("10001".equals(bean.getNotifyType()) || "10003".equals(bean.getNotifyType())) {
				// Example: praises on topic T1 key as "10003_T1", comments on T1 as "10001_T1", so
				// a praise and a comment on one topic stay in separate rows.
				String key = bean.getNotifyType() + "_" + bean.getConversationMainSN();
				wrap = folded.get(key);
				if (wrap == null) {
					wrap = new NotifyWrap();
					wrap.wrap = true;
					folded.put(key, wrap);
					// The row is added to the result when first met, so its place follows its
					// newest notification.
					wraps.add(wrap);
				}
			} else {
				wrap = new NotifyWrap();
				wraps.add(wrap);
			}
			// Later beans of a folded row append after the first, keeping newest first inside the
			// row.
			wrap.notifise.add(bean);
		}
		return wraps;
	}
}
