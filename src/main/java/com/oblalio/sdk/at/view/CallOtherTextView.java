/*
 * Renders post text in which inline markers become styled, clickable spans. setText rewrites the
 * share-link URLs and brace markers into a single [[[type,id,...]]] token form.
 * replaceWithRightStr swaps each token for display text and records its offsets in
 * normalClickSpans. replaceWithEmotton adds bracketed emoticons and an optional leading user-name
 * span, and setClickableSpan then attaches the image and click spans. The isParse flag and the
 * spannable field carry state into a second, re-entrant setText call that installs the finished
 * SpannableString, and setUserId must run before setText for the name prefix to appear.
 */
package com.oblalio.sdk.at.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.at.util.LinkTouchMovementMethod;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.CacheUserInfoListHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//仅仅只显示帖子内容
public class CallOtherTextView extends TextView {
	/**
	 * Only the fourth captured number is kept in the token; the other captures are matched and
	 * dropped. The person pattern below works the same way.
	 */
	private static final String GROUP_PATTERN = "http://share.example/g/(\\d+)_(\\d+)_(\\d+)_(\\d+)_(\\d+).html";//圈子
	private static final String PERSON_PATTERN = "http://share.example/p/(\\d+)_(\\d+)_(\\d+)_(\\d+).html";//个人
	private static final String NORMAL_PATTERN = "\\[\\[\\[(.*?)\\]\\]\\]";//转换后的正绳表达式
	
	private static final String NORMAL_PATTERN_B = "\\[\\[\\[";//标记开头
	private static final String NORMAL_PATTERN_E = "\\]\\]\\]";//标记结尾
	
	private static final String NORMAL_SEPARATOR = ",";// 正常样式的标记分隔符
	/**
	 * Six-character placeholder whose range is later covered by an ImageSpan, so an icon shows in
	 * its place.
	 */
	private static final String ICON_STR = "1oBBo1";//用做icon占位用
	private static final String EMOTION_REGEX = "\\[(.*?)\\]";//表情的正则表达式
	private static final int TYPE_GROUP = 1;
	private static final int TYPE_PERSON = 2;
	private static final int TYPE_AT = 3;
	private static final int TYPE_EMOTION = 5;//表情
	private static final int TYPE_REPLYNAME = 6;//回帖中的标注用户格式
	private static final int TYPE_REPLY = 4;

	/**
	 * Span records collected between parsing and span attachment; the list is cleared, not nulled,
	 * after each pass.
	 */
	private List<NormalClickSpan> normalClickSpans;
	private String userName;
	private String userId;
	private SpannableString spannable;
	/**
	 * True only during the re-entrant setText started by setClickableSpan; it keeps the built
	 * spannable and skips a second emoticon and name pass.
	 */
	boolean isParse;
	private boolean needAvoidClickRepeat =  false;// 点击时标记 CallOtherUtil.isClickingAt
	private boolean isRemoveReply = false;//是否剥离 回复内容

	public CallOtherTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isRemove 是否剥离 回复内容
	 */
	public void setRemoveReply(boolean isRemove){
		this.isRemoveReply  = isRemove;
	}

	@Override
	public CharSequence getText() {
		// After a parse, callers get the displayed text with markers already replaced, as a plain
		// String without spans.
		return spannable != null?spannable.toString():super.getText();
	}

	public void setUserId(String userId){
		this.userId = userId;
		// The name is resolved once here and reused by every later setText as a prefix, so this
		// call must come before setText.
		this.userName = getUserNickName(userId);
	}


	@Override
	public void setText(CharSequence text, BufferType type) {
		// On the re-entrant call, the freshly built spannable is the argument, so it must not be
		// discarded.
		if(!isParse){
			spannable = null;
		}
		// Reply markers are deleted outright, so no TYPE_REPLY token can be produced later.
		if(isRemoveReply && !isParse){
			text = text.toString().replaceAll("\\{\\[\\^(.*?)_(.*?)_(.*?)\\^\\]\\}","");
		}
		// Plain text is shown first; if any span is found, setClickableSpan replaces it with the
		// styled version.
		super.setText(text, type);

		String str = text.toString();
		if (userName != null ) {
			// The prefix puts the name at offset 0, which the TYPE_REPLYNAME span built in
			// replaceWithEmotton relies on.
			str =filterStrToNormalPattern(userName + "  : " + str );
		} else {
			str =filterStrToNormalPattern(str);
		}
		str = replaceWithRightStr(str);
		setClickableSpan(str);
	}

	//为@ 添加防重复点击判定 需要对于回复进行过滤
	public void setAvoidClickRepeat(boolean needAvoidClickRepeat){
		this.needAvoidClickRepeat = needAvoidClickRepeat;
	}





	private String  filterStrToNormalPattern(String str){
		String  returnStr = str.replaceAll(GROUP_PATTERN, NORMAL_PATTERN_B +TYPE_GROUP+NORMAL_SEPARATOR+"$4"+NORMAL_PATTERN_E);
		returnStr = returnStr.replaceAll(PERSON_PATTERN, NORMAL_PATTERN_B +TYPE_PERSON+NORMAL_SEPARATOR+"$4"+NORMAL_PATTERN_E);
		// Example: "{[_123_^Bob^]}" becomes "[[[3,123,Bob]]]", and a reply marker "{[^a_b_c^]}"
		// becomes "[[[4,a,b,c]]]". The at form needs "_" right after "{[" and the reply form needs
		// "^", so the two patterns do not overlap.
		returnStr = returnStr.replaceAll("\\{\\[_(.*?)_\\^(.*?)\\^\\]\\}", NORMAL_PATTERN_B +TYPE_AT+NORMAL_SEPARATOR+"$1"+NORMAL_SEPARATOR+"$2"+NORMAL_PATTERN_E);
		returnStr = returnStr.replaceAll("\\{\\[\\^(.*?)_(.*?)_(.*?)\\^\\]\\}", NORMAL_PATTERN_B +TYPE_REPLY+NORMAL_SEPARATOR+"$1"+NORMAL_SEPARATOR+"$2"+NORMAL_SEPARATOR+"$3"+NORMAL_PATTERN_E);
		return returnStr;
	}


	private String replaceWithRightStr(String str){

		Pattern pattern;
		pattern = Pattern.compile(NORMAL_PATTERN);
		Matcher matcher = pattern.matcher(str);
		// The list is recreated only when at least one token exists; reset rewinds the matcher so
		// the loop also sees the first token.
		if(matcher.find()){
			matcher.reset();
			normalClickSpans = new ArrayList<NormalClickSpan>();
			// The matcher scans the original string while str is rewritten. Because tokens are
			// replaced in order, indexOf on the current str gives the token's offset in the
			// rewritten text.
			while (matcher.find()) {
				String itemStr = matcher.group() ;
				//解析标记
				NormalClickSpan normalClickSpan = new NormalClickSpan();
				normalClickSpan.start = str.indexOf(itemStr);
				itemStr = itemStr.replaceFirst(NORMAL_PATTERN_B, "").replaceFirst(NORMAL_PATTERN_E, "");
				String[] sps = itemStr.split(NORMAL_SEPARATOR);
				// Tokens with fewer than two fields are left in the text untouched.
				if(sps.length>=2){
					try {
						normalClickSpan.type = Integer.valueOf(sps[0]);
					} catch (NumberFormatException e) {
						continue;
					}
					normalClickSpan.id = sps[1];
					int addStart = 0;
					if(normalClickSpan.type==TYPE_GROUP){
						normalClickSpan.text = ICON_STR+getGroupName(normalClickSpan.id)+" ";
						
					}else if(normalClickSpan.type ==TYPE_PERSON){
						normalClickSpan.text = ICON_STR+getUserNickName(normalClickSpan.id)+" ";
					}else if(normalClickSpan.type ==TYPE_AT){
						normalClickSpan.text = sps[2];
					}else if(normalClickSpan.type ==TYPE_REPLY){
						// Example: sps[2]="abc" and sps[3]="Tom" give the text "abcTom". Start
						// moves 3 ahead and the length becomes 6-3=3, so the click span covers
						// only "Tom".
						normalClickSpan.text = sps[2]+sps[3];
						addStart  += 3;
						normalClickSpan.start+=addStart;
					}else{
						continue;
					}
					// For group and person tokens the length includes the placeholder and the
					// trailing space, e.g. 6 + "Fans"(4) + 1 = 11.
					normalClickSpan.length = normalClickSpan.text.length()-addStart;
					normalClickSpan.end = normalClickSpan.start+normalClickSpan.length;
					// Replaces the first remaining token, which is the one just parsed;
					// quoteReplacement keeps any $ or \ in names literal.
					str = str.replaceFirst(NORMAL_PATTERN,Matcher.quoteReplacement(normalClickSpan.text));
					normalClickSpans.add(normalClickSpan);
				}
			}
		}
		str = replaceWithEmotton(str);
		return str;
	}

	private String replaceWithEmotton(String str){
		// On the re-entrant pass isParse is reset here, so the next external setText parses
		// afresh.
		if(!isParse){
			Pattern pattern;
			pattern = Pattern.compile(EMOTION_REGEX);
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				matcher.reset();
				while (matcher.find()) {
					String itemStr = matcher.group() ;
					NormalClickSpan normalClickSpan = new NormalClickSpan();
					// Offsets come straight from the matcher because str is not modified after
					// this point.
					normalClickSpan.start = matcher.start();
					normalClickSpan.text = itemStr;
					normalClickSpan.length = normalClickSpan.text.length();
					normalClickSpan.end = matcher.end();
					normalClickSpan.type = TYPE_EMOTION;
					if(normalClickSpans==null){
						normalClickSpans = new ArrayList<NormalClickSpan>();
					}
					normalClickSpans.add(normalClickSpan);
				}
			}

			// The name span covers offsets 0 to the name length, matching the prefix added in
			// setText.
			if(!TextUtils.isEmpty(userName)){
				NormalClickSpan normalClickSpan = new NormalClickSpan();
				normalClickSpan.start = 0;
				normalClickSpan.text = userName;
				normalClickSpan.id = userId;
				normalClickSpan.length = normalClickSpan.text.length();
				normalClickSpan.end = normalClickSpan.start+userName.length();
				normalClickSpan.type = TYPE_REPLYNAME;
				if(normalClickSpans==null){
					normalClickSpans = new ArrayList<NormalClickSpan>();
				}
				normalClickSpans.add(normalClickSpan);
			}
		} else {
			isParse = false;
		}
		return str;
	}

	private void  setClickableSpan(String str){
		// With no spans, the plain text from super.setText stays on screen and isParse stays
		// false.
		if(normalClickSpans==null || normalClickSpans.size()<=0){
			return;
		}
		spannable = new SpannableString(str);
		Drawable drawable;
		ImageSpan imageSpan ;
		for (NormalClickSpan normalClickSpan : normalClickSpans) {
			if(normalClickSpan.type==TYPE_GROUP){
				drawable= getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(),"drawable","weme_group_url_icon_img"));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
				// The icon covers the placeholder; the click span starts after it and runs to end,
				// including the trailing space.
				spannable.setSpan(imageSpan, normalClickSpan.start,normalClickSpan.start+ICON_STR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(normalClickSpan,normalClickSpan.start+ICON_STR.length(), normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(normalClickSpan.type==TYPE_PERSON){
				drawable= getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(),"drawable","weme_user_url_icon_img"));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
				spannable.setSpan(imageSpan, normalClickSpan.start,normalClickSpan.start+ICON_STR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(normalClickSpan,normalClickSpan.start+ICON_STR.length(), normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(normalClickSpan.type==TYPE_AT){
				spannable.setSpan(normalClickSpan, normalClickSpan.start, normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The second argument true makes 14 a dip value rather than pixels.
				spannable.setSpan(new AbsoluteSizeSpan(14, true), normalClickSpan.start, normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(normalClickSpan.type==TYPE_REPLY || normalClickSpan.type==TYPE_REPLYNAME){
				spannable.setSpan(normalClickSpan, normalClickSpan.start, normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(normalClickSpan.type ==TYPE_EMOTION){
				int size  =getResources().getDimensionPixelSize(ResourceUtils.getResId(getContext(),"dimen","common_smile_size"));
				// The whole bracketed text is the lookup key; an unknown key or a zero resource id
				// leaves the text as typed.
				String resStr = SmallEmotionDefine.mSmileyTextToId.get(normalClickSpan.text);
				if(resStr != null ){
					int id = ResourceUtils.getResId(getContext(),"drawable",resStr);
					if(id!=0){
						drawable= getContext().getResources().getDrawable(id);
						drawable.setBounds(0, 0, size, size);
						imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(imageSpan, normalClickSpan.start,normalClickSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		// Click handling is installed only when replies are kept; the spans are still drawn either
		// way.
		if(!isRemoveReply){
			setMovementMethod(new LinkTouchMovementMethod());
		}
		// Clearing before the re-entrant setText makes its setClickableSpan return early, which
		// ends the recursion after one level.
		normalClickSpans.clear();
		isParse =true;
		setText(spannable , BufferType.SPANNABLE);
	}

	/**
	 * Holds both the parse record (type, offsets, id, display text) and the click behaviour, so
	 * the same object is placed into the spannable.
	 */
	private class NormalClickSpan extends ClickableSpan{
		public int type;
		public int start;
		public int end;
		public int length;
		public String id;
		public String text;
		public NormalClickSpan() {

		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			// Fixed opaque colour with no underline for every marker span.
			ds.setARGB(255,94,127,210);
		}
		@Override
		public void onClick(View widget) {

			if(needAvoidClickRepeat){
				// Shared static flag; nothing in this class resets it.
				CallOtherUtil.isClickingAt = true;
			}
			if(type==TYPE_AT|| type ==TYPE_PERSON || type ==TYPE_REPLY||type ==TYPE_REPLYNAME){
				// Clicking the current user's own id records operation code 2230 and opens the
				// space page; any other id goes to user_not_can_use. The cast needs the view's
				// context to be an Activity. Group and emoticon spans do nothing beyond setting
				// the flag.
				if(UserHelper.getUserid(getContext()).equals(id) ){
					UserOperationDao.save2DBEX(getContext(), 2230);
					EnterActivityHelper.enter_space_info((Activity) getContext(), false, id);
				}else{
					c_comm_helper.c_fun.user_not_can_use(getContext(), id);
				}
			}
		}
	}

	private String getGroupName(String id){
		String groupName = "";
		// Local lookup first; on a miss, a network request is started and the local store is read
		// again, returning "" if the group is still absent. The callback discards its result.
		c_group_bean groupBean = c_group_data.get_group_db().getGroup(getContext(), null, UserHelper.getUserid(getContext()), null, id, null, null);
		if(groupBean==null){
			c_group_data.get_group_http().getGroup535(getContext(), UserHelper.getUserid(getContext()), id, false, new IAsyncCallback() {
				@Override
				public void onSuccess(Object... data) {
					if(data!=null){
						@SuppressWarnings("unused")
						Object group = data[0];
					}
				}
				@Override
				public void onFailure(Object... data) {}
			});
		}
		if(groupBean==null){
			groupBean = c_group_data.get_group_db().getGroup(getContext(), null, UserHelper.getUserid(getContext()), null, id, null, null);
		}
		if(groupBean!=null){
			groupName = groupBean.getGroup_name();
		}
		return groupName;
	}
	private String getUserNickName(String userid){
		String name = "";
		// Checks the cache first, then starts a login-helper request on a miss, then reads the
		// user-info database; returns "" if all three fail.
		BeanUserInfoOneItem beanUserInfoOneItem  =  CacheUserInfoListHelper.get_instance().get_user_info(CallOtherTextView.this.getContext(), userid);
		if(beanUserInfoOneItem==null){
			c_comm_helper.c_fun.c_login.get_user_info(CallOtherTextView.this.getContext(), userid);
		}
		if(beanUserInfoOneItem == null )
			beanUserInfoOneItem = c_db_help_user_info.user_get_info_detail(getContext(), userid);
		if(beanUserInfoOneItem!=null){
			name = beanUserInfoOneItem.get_nickname();
		}
		return name;
	}
}
