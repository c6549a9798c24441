/*
 * Marks a comment by type alone; parsing fills it as a reply.
 */
package com.oblalio.sdk.notify;

/**
 * Type 10001: comment replySn on my topic mainSn; same fields as a reply.
 */
public class NotifyReview extends NotifyReply {
	private static final long serialVersionUID = 1L;
}
