/*
 * Watches the first child of the activity's content frame. On each global layout it compares the
 * visible window height with the root view height to decide whether the keyboard is up, then sets
 * the child's height to match.
 */
package com.oblalio.sdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidFullScreenKeyboardMain {
	private View mChildOfContent;
	/**
	 * The last visible height acted on. It starts at 0, so the first layout always runs the check.
	 */
	private int usableHeightPrevious;

	/**
	 * 全屏模式下 adjustResize 不起作用: 弹出键盘时把内容的高度缩到键盘以上的可见区域, 收起时恢复
	 * @param activity 已经 setContentView 的 Activity
	 */
	public static AndroidFullScreenKeyboardMain assistActivity(Activity activity) {
		return new AndroidFullScreenKeyboardMain(activity);
	}

	private AndroidFullScreenKeyboardMain(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Example: with a root view 1920 px high and the keyboard leaving 1100 px visible, 820 px
		// are hidden, which is more than 480, so the child's height is set to 1100.
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			// Less than a quarter of the screen hidden is a status or navigation bar, not the
			// keyboard.
			if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
				mChildOfContent.getLayoutParams().height = usableHeightNow;
			} else {
				mChildOfContent.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			// The layout that this request causes fires the listener again. That pass finds the
			// height unchanged and stops, which prevents a loop.
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
