/*
 * Creates the right notification class from a type code and fills it from the stored content.
 * Callers create the bean with createNotifyBean first, then set its content and call
 * parseNotifyContent, since the subclass decides which extra fields get filled. Missing JSON keys
 * become empty strings through optString and a missing relation becomes 0 through optInt.
 */
package com.oblalio.sdk.notify;

import com.oblalio.sdk.utils.JSONUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 通知的创建与解析. message_notify_content is one JSON object, form-URL-encoded (UTF-8) as a whole
 * like the topic records, so that it passes Html.fromHtml unchanged:
 * {"send_user_id","nickname","head_url","time"(epoch ms),"main_sn","reply_sn","group_id","idx",
 * "reply_text","main_pic","main_text","relation"(int, 10004 only)}
 */
public class NotifyParseHelper {

	/** 按通知类型创建对应的对象: 10001评论 10002回复 10003赞 10004加好友, 其他为NotifyBean */
	public static NotifyBean createNotifyBean(String type) {
		// Types are compared as strings, so "10001" matches but " 10001" falls through to a plain
		// NotifyBean.
		if ("10001".equals(type)) {
			return new NotifyReview();
		} else if ("10002".equals(type)) {
			return new NotifyReply();
		} else if ("10003".equals(type)) {
			return new NotifyPraise();
		} else if ("10004".equals(type)) {
			return new NotifyAddFriend();
		}
		return new NotifyBean();
	}

	/** 解析 getNotifyContent() 到各字段; 内容无法解码或不是json时不变 */
	public static void parseNotifyContent(NotifyBean bean) throws UnsupportedEncodingException {
		JSONObject json;
		try {
			// The whole content is URL-decoded as UTF-8 before JSON parsing; e.g. "+" in the
			// stored text becomes a space.
			json = JSONUtils.getJSONByString(URLDecoder.decode(bean.getNotifyContent(), "UTF-8"));
		} catch (IllegalArgumentException e) {
			json = null;
		}
		// A malformed escape caught above and a null parse result both end here, leaving every
		// field untouched.
		if (json == null) {
			return;
		}
		bean.setSendUserId(json.optString("send_user_id"));
		bean.setNickName(json.optString("nickname"));
		bean.setHeadUrl(json.optString("head_url"));
		bean.setNotifyTime(json.optString("time"));
		bean.setConversationMainSN(json.optString("main_sn"));
		bean.setConversationGroupId(json.optString("group_id"));
		bean.setNotifyIdx(json.optString("idx"));
		// A NotifyReview passes this instanceof test as a subclass of NotifyReply, so comments and
		// replies fill the same fields.
		if (bean instanceof NotifyReply) {// NotifyReview too
			NotifyReply reply = (NotifyReply) bean;
			reply.setMainSn(json.optString("main_sn"));
			reply.setReplySn(json.optString("reply_sn"));
			reply.setReplyText(json.optString("reply_text"));
			reply.setMainPic(json.optString("main_pic"));
			reply.setMainText(json.optString("main_text"));
		} else if (bean instanceof NotifyPraise) {
			NotifyPraise praise = (NotifyPraise) bean;
			praise.setMainSn(json.optString("main_sn"));
			praise.setMainPic(json.optString("main_pic"));
			praise.setMainText(json.optString("main_text"));
		} else if (bean instanceof NotifyAddFriend) {
			((NotifyAddFriend) bean).setRelation(json.optInt("relation"));
		}
	}
}
