/*
 * A text field for composing a message with @ mentions: typing a single @ or full-width ＠ asks the
 * callback to open a member picker, and each chosen member is inserted as @nickname and drawn as
 * an image span. Mentions are tracked in listAtInfo, whose positions are recomputed from the text
 * on each refresh; when a user edit removes a span, the matching user id is reported and the entry
 * dropped. The view registers itself as the platform text watcher and forwards to at most one
 * other watcher. getReplaceAtMessage turns the tracked mentions into markup carrying user ids.
 */
package com.oblalio.sdk.at.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallOtherEditText extends EditText implements TextWatcher{
	
	/**
	 * Only the latest watcher added after this view's own is kept, and each new one replaces the
	 * previous.
	 */
	private TextWatcher mOtherWatcher;
	private boolean isOtherWatcher;
	/**
	 * Offsets of the latest edit, set in beforeTextChanged and read by afterTextChanged and
	 * deleteAtKey.
	 */
	private int start;
	private int end;
	private String curInput;
	private IInputCallback mCallback;
	public CallOtherEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCall();
	}
	public void setInputCallBack(IInputCallback mCallback){
		this.mCallback = mCallback;
	}
	private void initCall() {
		addTextChangedListener(this);
	}
	
	// 第一个监听器是自身，之后设置的监听器由自身转发
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// The first call, from the constructor, registers this view with the platform; every later
		// call only swaps the forwarded watcher.
		if (!isOtherWatcher) {
			super.addTextChangedListener(watcher);
			isOtherWatcher = true;
		}else{
			mOtherWatcher = watcher;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// end above start means text was added. Pastes of more than one character never match,
		// since the inserted text must be exactly that one character.
		if (end > start) {//增加文字
			if (s!=null&&s.length() >= end) {
	        curInput = s.subSequence(start, end).toString();
	        //输入@或者中文的@时
	            if (curInput.equals("@")||curInput.equals("＠")) {
	            	if (mCallback != null) {
	            		// 弹出选人界面
						mCallback.onInputCallCharListener();
					}
	            }
			}
		}else {//删除文字
			// Deletions and same-length replacements land here. A mention whose span is gone from
			// the text is reported and dropped, at most one per edit, and only while deleteByUser
			// is true.
			for (AtInfo atInfo : listAtInfo) {
				if (getText().getSpanStart(atInfo.imageSpan) == -1&&deleteByUser) {//判断选人列表是否有imagespan与当前值不一致
					if (mCallback != null) {
						// 删除选中的人员
						mCallback.onDeleteCallImageListener(atInfo.userId);
					}
					listAtInfo.remove(atInfo);
					break;
				}
			}
		}
		
		if (mOtherWatcher != null) {
			mOtherWatcher.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int startWatch, int count,
			int after) {
		start = startWatch;
		// end is where the new text finishes. Typing @ at offset 4 gives count 0 and after 1, so
		// start is 4 and end is 5; deleting one character there gives count 1 and after 0, so end
		// is 3.
		end = start - count + after;
		if(mOtherWatcher != null)
	         mOtherWatcher.beforeTextChanged(s, startWatch, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mOtherWatcher != null) {
			mOtherWatcher.onTextChanged(s, start, before, count);
		}
	}
	/**
	 * 回调接口
	 */
	public interface IInputCallback{
		/**选择@时回调*/
		public void onInputCallCharListener();
		/**删除选人列表数据时回调*/
		public void onDeleteCallImageListener(String userId);
		/**添加userId时回调*/
		public void onAddCallUserListener(BeanUserInfoOneItem userInfo);
	}
	
	public void deleteAtKey(){
		// Removes the range of the last edit, which is the typed @ when called right after
		// onInputCallCharListener and before further typing; for start 4 and end 5 it deletes that
		// one character.
		getText().delete(start, end);
	}
	
	/**
	 * Mentions in insertion order; addToAtInfoList skips repeats by name, while
	 * resumeTextWithAtInfo does not.
	 */
	private List<AtInfo> listAtInfo = new ArrayList<CallOtherEditText.AtInfo>();
	public class AtInfo{
		/**
		 * Character offsets of the name in the text, -1 when refreshListAtInfo cannot find it;
		 * isReply picks the chip background.
		 */
		int start;
		int end;
		String name = "";
		ImageSpan imageSpan;
		String userId = "";
		boolean isReply = true;
	}

	/**
	 * 
	 * 恢复输入内容
	 */
	public void resumeTextWithAtInfo(String textStr, List<BeanUserInfoOneItem> atUserInfos, boolean isReply) {
		// Entries are built without spans or offsets, and refreshAtInfo then finds each name in
		// the restored text and draws its span.
		setText(textStr);
		listAtInfo.clear();
		for (BeanUserInfoOneItem userInfo : atUserInfos) {
			AtInfo atInfo = new AtInfo();
			atInfo.name = "@" + userInfo.get_nickname();
			atInfo.userId = userInfo.get_userid();
			atInfo.isReply = isReply;
			listAtInfo.add(atInfo);
		}
		refreshAtInfo();
	}
	
	/**
	 * False only while deleteAtStr rewrites the text, so the removal it makes itself is not
	 * reported back as a user deletion.
	 */
	private boolean deleteByUser = true;
	public void deleteAtStr(String atStr){
		
		if(listAtInfo!=null&&listAtInfo.size()>0){
			for(AtInfo atInfo : listAtInfo){
				if(atInfo.name.equals("@"+atStr)){
					listAtInfo.remove(atInfo);
					deleteByUser = false;
					String str = getText().toString();
					// Every occurrence of the name is removed from the text, not just the first.
					str = str.replace(atInfo.name, "");
					setText(str);
					refreshAtInfo();
					deleteByUser = true;
					break;
				}
			}
		}
	}
	
	/**
	 * 选中添加
	 */
	public void insertAtStr(String nickName, String userId, boolean isReply){
		AtInfo atInfo = new AtInfo();
		atInfo.name = "@" + nickName;
		atInfo.userId = userId;
		atInfo.isReply = isReply;
		atInfo.start = getSelectionStart();
		// The name is followed by a space, and the cursor is placed right after the name, before
		// that space.
		atInfo.end = getSelectionStart()+atInfo.name.length();
		getText().insert(atInfo.start, atInfo.name + " ");
		setSelection(atInfo.end);
		addToAtInfoList(atInfo);
	}
	
	public void refreshAtInfo(){
		// Offsets come from the first occurrence of each name: for "hi @Ann ok" and the name @Ann,
		// start is 3 and end is 7. A name that is not found keeps its span object but is not
		// placed, and replacing the text moves the cursor to the end.
		Spannable spanStr = new SpannableStringBuilder(getText());
		refreshListAtInfo();
		for (AtInfo atInfo : listAtInfo) {
			if (atInfo.imageSpan==null) {
				atInfo.imageSpan = getImageSpan(atInfo.name, atInfo.isReply);
			}
			if(atInfo.start>=0){
				spanStr.setSpan(atInfo.imageSpan , atInfo.start, atInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(spanStr);
		setSelection(getText().length());
	}
	
	private void addToAtInfoList(AtInfo atInfo){
		if(listAtInfo.size()>0){
			for (AtInfo ai : listAtInfo) {
				if (ai.name.equals(atInfo.name)) {
					return;
				}
			}
		}
		listAtInfo.add(atInfo);
		refreshAtInfo();
	}
	
	// 把文字绘制成图片，用作@标签
	private ImageSpan getImageSpan(String name, boolean isCanClose) {
		// The chip is a TextView laid out off screen at its measured size. Its drawing cache is
		// copied into a mutable RGB_565 bitmap and the cache is freed; the drawable's bounds match
		// that bitmap, so the span takes its size.
		LayoutInflater lf = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView tv = (TextView) lf.inflate(ResourceUtils.getResId(getContext(), "layout", "weme_chips_edittext"), null);
		tv.setText(name);
		if (isCanClose) {
			tv.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "nullweme_color_f7f7f7")));
		}else {
			tv.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "nullweme_white")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tv.measure(spec, 100);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		Bitmap viewbmp = null;
		Bitmap bitmap = Bitmap.createBitmap(tv.getWidth(),
				tv.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-tv.getScrollX(), -tv.getScrollY());
		tv.draw(canvas);
		tv.setDrawingCacheEnabled(true);
		viewbmp = tv.getDrawingCache();
		viewbmp = viewbmp.copy(Bitmap.Config.RGB_565, true);
		tv.destroyDrawingCache();
		BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), viewbmp);
		bmpDraw.setBounds(0, 0, bmpDraw.getIntrinsicWidth(),
				bmpDraw.getIntrinsicHeight());

		return new ImageSpan(bmpDraw);
	}
	
	private void refreshListAtInfo(){
		for (AtInfo atInfo : listAtInfo) {
			atInfo.start = getText().toString().indexOf(atInfo.name);
			atInfo.end = atInfo.start + atInfo.name.length();
		}
	}
	/**
	 * 获取替换的atMessage
	 * 格式：{[_userId_^@nickname ^]}
	 * @return 
	 */
	public String getReplaceAtMessage(){
		String result = getText().toString();
		if(listAtInfo!=null&&listAtInfo.size()>0){
			for (AtInfo atInfo : listAtInfo) {
				String replaceStr = "{[_"+atInfo.userId+"_^"+atInfo.name+" ^]}";
				// Only the first occurrence of each name is replaced, and the name is quoted so
				// regex characters in a nickname are literal. With user id 42 and name @Ann, "hi
				// @Ann " becomes "hi {[_42_^@Ann ^]} ".
				result = result.replaceFirst(Pattern.quote(atInfo.name), Matcher.quoteReplacement(replaceStr));
			}
		}
		return result;
	}
}
