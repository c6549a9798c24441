/*
 * Replaces bracketed emoticon tokens in chat text with inline images. mSmileyTextToId maps each
 * token to a drawable resource name, which ResourceUtils.getResId resolves to an id at runtime.
 * getExpressionString trims trailing newlines, compiles the caller's regex and passes the text to
 * dealExpression. dealExpression covers each matched, known token with an ImageSpan of a drawable
 * sized to the common_smile_size dimension. smallTxt and samllResId are parallel arrays in the
 * map's order, 47 entries each, and the map adds one more token, [disable_notify].
 */
package com.oblalio.sdk.comm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.oblalio.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmallEmotionDefine {
	/********** small **********/
	public static HashMap<String, String> mSmileyTextToId = buildSmileyRes();
	/**
	 * Index i here pairs with samllResId[i] and with the map entry for the same token; keep all
	 * three in step when adding an emoticon.
	 */
	public static String[] smallTxt = { "[憨笑]", "[可爱]", "[吐舌]", "[调皮]",
			"[阴险]", "[坏笑]", "[色]", "[流泪]", "[叹气]", "[流汗]", "[惊恐]", "[困惑]",
			"[睡觉]", "[怒]", "[白眼]", "[闭嘴]", "[飞吻]", "[大笑]", "[要死]",
			"[幽灵]", "[胜利]", "[强]", "[弱]", "[肌肉]", "[膜拜]", "[好]", "[拜拜]",
			"[猪头]", "[狗头]", "[便便]", "[炸弹]", "[亲亲]", "[庆祝]", "[玫瑰]",
			"[礼物]", "[喇叭]", "[警告]", "[皇冠]", "[钻石]", "[跑步]", "[啤酒]",
			"[正确]", "[错误]", "[吃饭]", "[咖啡]", "[红心]", "[心碎]" };

	public static String[] samllResId = { "weme_chat_small_emotion_0",
			"weme_chat_small_emotion_1", "weme_chat_small_emotion_2",
			"weme_chat_small_emotion_3", "weme_chat_small_emotion_4",
			"weme_chat_small_emotion_5", "weme_chat_small_emotion_6",
			"weme_chat_small_emotion_7", "weme_chat_small_emotion_8",
			"weme_chat_small_emotion_9", "weme_chat_small_emotion_10",
			"weme_chat_small_emotion_11", "weme_chat_small_emotion_12",
			"weme_chat_small_emotion_13", "weme_chat_small_emotion_14",
			"weme_chat_small_emotion_15", "weme_chat_small_emotion_16",
			"weme_chat_small_emotion_17", "weme_chat_small_emotion_18",
			"weme_chat_small_emotion_19", "weme_chat_small_emotion_20",
			"weme_chat_small_emotion_21", "weme_chat_small_emotion_22",
			"weme_chat_small_emotion_23", "weme_chat_small_emotion_24",
			"weme_chat_small_emotion_25", "weme_chat_small_emotion_26",
			"weme_chat_small_emotion_27", "weme_chat_small_emotion_28",
			"weme_chat_small_emotion_29", "weme_chat_small_emotion_30",
			"weme_chat_small_emotion_31", "weme_chat_small_emotion_32",
			"weme_chat_small_emotion_33", "weme_chat_small_emotion_34",
			"weme_chat_small_emotion_35", "weme_chat_small_emotion_36",
			"weme_chat_small_emotion_37", "weme_chat_small_emotion_38",
			"weme_chat_small_emotion_39", "weme_chat_small_emotion_40",
			"weme_chat_small_emotion_41", "weme_chat_small_emotion_42",
			"weme_chat_small_emotion_43", "weme_chat_small_emotion_44",
			"weme_chat_small_emotion_45", "weme_chat_small_emotion_46" };

	public static SpannableString getExpressionString(Context context,
			String content, String zhengze) {
		// 正则表达式用来判断消息内是否有表 情
		SpannableString spannableString = null;

		StringBuffer stringBuffer = new StringBuffer(content);
		// Strips every trailing newline, so "hi[强]\n\n" becomes "hi[强]" before spans are added.
		while (stringBuffer.toString().endsWith("\n")) {
			stringBuffer = stringBuffer.replace(stringBuffer.length() - 1,
					stringBuffer.length(), "");
		}
		spannableString = new SpannableString(stringBuffer.toString());
		// CASE_INSENSITIVE only widens what the regex matches; the map lookup stays
		// case-sensitive, so a match such as "[DISABLE_NOTIFY]" would get no image.
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
		// Any exception from the lookup or resource loading is swallowed, and the text is returned
		// with whatever spans were already set.
		try {
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}

	// 表情文字到drawable资源名的映射，资源id在运行时按名称查找
	private static HashMap<String, String> buildSmileyRes() {
		HashMap<String, String> mSmileyIdToRes = new HashMap<String, String>(60);
		mSmileyIdToRes.put("[憨笑]", "weme_chat_small_emotion_0");
		mSmileyIdToRes.put("[可爱]", "weme_chat_small_emotion_1");
		mSmileyIdToRes.put("[吐舌]", "weme_chat_small_emotion_2");
		mSmileyIdToRes.put("[调皮]", "weme_chat_small_emotion_3");
		mSmileyIdToRes.put("[阴险]", "weme_chat_small_emotion_4");
		mSmileyIdToRes.put("[坏笑]", "weme_chat_small_emotion_5");
		mSmileyIdToRes.put("[色]", "weme_chat_small_emotion_6");
		mSmileyIdToRes.put("[流泪]", "weme_chat_small_emotion_7");
		mSmileyIdToRes.put("[叹气]", "weme_chat_small_emotion_8");
		mSmileyIdToRes.put("[流汗]", "weme_chat_small_emotion_9");
		mSmileyIdToRes.put("[惊恐]", "weme_chat_small_emotion_10");
		mSmileyIdToRes.put("[困惑]", "weme_chat_small_emotion_11");
		mSmileyIdToRes.put("[睡觉]", "weme_chat_small_emotion_12");
		mSmileyIdToRes.put("[怒]", "weme_chat_small_emotion_13");
		mSmileyIdToRes.put("[白眼]", "weme_chat_small_emotion_14");
		mSmileyIdToRes.put("[闭嘴]", "weme_chat_small_emotion_15");
		mSmileyIdToRes.put("[飞吻]", "weme_chat_small_emotion_16");
		mSmileyIdToRes.put("[大笑]", "weme_chat_small_emotion_17");
		mSmileyIdToRes.put("[要死]", "weme_chat_small_emotion_18");
		mSmileyIdToRes.put("[幽灵]", "weme_chat_small_emotion_19");
		mSmileyIdToRes.put("[胜利]", "weme_chat_small_emotion_20");
		mSmileyIdToRes.put("[强]", "weme_chat_small_emotion_21");
		mSmileyIdToRes.put("[弱]", "weme_chat_small_emotion_22");
		mSmileyIdToRes.put("[肌肉]", "weme_chat_small_emotion_23");
		mSmileyIdToRes.put("[膜拜]", "weme_chat_small_emotion_24");
		mSmileyIdToRes.put("[好]", "weme_chat_small_emotion_25");
		mSmileyIdToRes.put("[拜拜]", "weme_chat_small_emotion_26");
		mSmileyIdToRes.put("[猪头]", "weme_chat_small_emotion_27");
		mSmileyIdToRes.put("[狗头]", "weme_chat_small_emotion_28");
		mSmileyIdToRes.put("[便便]", "weme_chat_small_emotion_29");
		mSmileyIdToRes.put("[炸弹]", "weme_chat_small_emotion_30");
		mSmileyIdToRes.put("[亲亲]", "weme_chat_small_emotion_31");
		mSmileyIdToRes.put("[庆祝]", "weme_chat_small_emotion_32");
		mSmileyIdToRes.put("[玫瑰]", "weme_chat_small_emotion_33");
		mSmileyIdToRes.put("[礼物]", "weme_chat_small_emotion_34");
		mSmileyIdToRes.put("[喇叭]", "weme_chat_small_emotion_35");
		mSmileyIdToRes.put("[警告]", "weme_chat_small_emotion_36");
		mSmileyIdToRes.put("[皇冠]", "weme_chat_small_emotion_37");
		mSmileyIdToRes.put("[钻石]", "weme_chat_small_emotion_38");
		mSmileyIdToRes.put("[跑步]", "weme_chat_small_emotion_39");
		mSmileyIdToRes.put("[啤酒]", "weme_chat_small_emotion_40");
		mSmileyIdToRes.put("[正确]", "weme_chat_small_emotion_41");
		mSmileyIdToRes.put("[错误]", "weme_chat_small_emotion_42");
		mSmileyIdToRes.put("[吃饭]", "weme_chat_small_emotion_43");
		mSmileyIdToRes.put("[咖啡]", "weme_chat_small_emotion_44");
		mSmileyIdToRes.put("[红心]", "weme_chat_small_emotion_45");
		mSmileyIdToRes.put("[心碎]", "weme_chat_small_emotion_46");
		// The only key outside the numbered set; it maps to a differently named drawable and has
		// no entry in smallTxt.
		mSmileyIdToRes.put("[disable_notify]",
				"weme_session_title_notify");
		return mSmileyIdToRes;
	}

	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		// Looked up by name on every call, including each recursive one.
		int imgSize = context.getResources().getDimensionPixelSize(
				ResourceUtils.getResId(context, "dimen", "common_smile_size"));
		while (matcher.find()) {
			String key = matcher.group();
			// Each recursive call scans from the beginning again, so matches starting before
			// start, already spanned by an outer call, are skipped here.
			if (matcher.start() < start) {
				continue;
			}
			// Tokens the regex matches but the map lacks stay as text, and the loop moves on to
			// the next match.
			if (mSmileyTextToId.get(key) == null) {
				continue;
			}
			int resId = ResourceUtils.getResId(context, "drawable",
					mSmileyTextToId.get(key).toString());
			// A zero id counts as no such drawable, and the token stays plain text.
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// 把取得的表情的大小都设置成common_smile_size设定的大小。
			drawable.setBounds(0, 0, imgSize, imgSize);
			// 新建一个可以添加进spannablestring里的表情对象
			ImageSpan span = new ImageSpan(drawable);

			// Equals the match end: in "a[强]b[弱]" the first token starts at 1 with length 3, so
			// end is 4.
			int end = matcher.start() + key.length();
			spannableString.setSpan(span, matcher.start(), end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The recursive call handles all remaining tokens; for "a[强]b[弱]" it gets start 4,
			// skips [强] at 1 and spans [弱] at 5.
			if (end < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。
				dealExpression(context, spannableString, patten, end);
			}
			// Stops this level after one span, since the recursion has covered the rest; recursion
			// depth grows with the number of spanned tokens.
			break;
		}
	}

}
