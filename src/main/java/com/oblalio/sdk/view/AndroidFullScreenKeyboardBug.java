/*
 * Keeps content visible above the soft keyboard in full-screen windows, where the window does not
 * resize for the keyboard. A listener on the first child of the activity's content frame compares
 * the window's visible height with that view's height on every layout. When the gap exceeds a
 * quarter of the height, it is treated as the keyboard: the content view, an optional fixed view
 * and an optional list are scrolled up by it. The bounds of the fixed view and the list are
 * captured once, and those views are not moved until their rect exists. Instances come only from
 * assistActivity, which returns null unless the window already has the full-screen flag.
 */
package com.oblalio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.reflect.Field;

public class AndroidFullScreenKeyboardBug {

	private ViewTreeObserver.OnGlobalLayoutListener contentGlobalLayoutListener;
	private View mContentView;
	private int mShowHeight;
	private boolean isShowKeyborad;
	private View mStopView;
	private ListView mCenterView;
	private Rect mStopViewRect;
	private Rect mCenterRect;
	private int titleBarHeight;


	/**
	 * 全屏模式下弹出键盘时，滚动内容使输入框不被键盘遮挡
	 * @param activity 全屏模式下的 Activity
	 * @return 非全屏模式时返回 null
	 */
	public static AndroidFullScreenKeyboardBug assistActivity (Activity activity, View stopview,ListView centerView) {
		int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		int currentFlag = activity.getWindow().getAttributes().flags;
		// OR-ing the full-screen bit into the flags leaves them unchanged only when that bit was
		// already set, so the equality below is a bit test.
		int assistFlag = currentFlag | fullScreenFlag;
		if (currentFlag == assistFlag) {
			//包含了全屏标志
			return new AndroidFullScreenKeyboardBug(activity,stopview,centerView);
		} else {
			return null;
		}


	}

	public boolean isShowKeyborad() {
		return isShowKeyborad;
	}

	/**
	 * Copies the view's edges in its parent's coordinates, so the rect is only meaningful after
	 * the view has been laid out.
	 */
	private Rect getRectByView(View mView){
		Rect rect = new Rect();
		rect.top = mView.getTop();
		rect.bottom = mView.getBottom();
		rect.left = mView.getLeft();
		rect.right = mView.getRight();
		return rect;
	}
	private AndroidFullScreenKeyboardBug(Activity activity,View stopView,final ListView centerView) {
		final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		//获取状态栏高度
		titleBarHeight = getStatusBarHeight(activity);
		mStopView = stopView;
		if(mStopView != null){
			// A zero height means the view is not laid out yet, so its bounds are read at the
			// first pre-draw; isDraw stops later passes from overwriting them, and the listener
			// returns true so drawing continues.
			if(mStopView.getHeight() == 0){
				mStopView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
					boolean isDraw = false;
					@Override
					public boolean onPreDraw() {
						if(!isDraw){
							isDraw = true;
							mStopViewRect = getRectByView(mStopView);
						}
						return isDraw;
					}
				});
			}else{
				mStopViewRect = getRectByView(mStopView);
			}
		}
		mCenterView = centerView;
		if(mCenterView != null){
			// The list's rect is always taken at its first pre-draw, so mCenterRect stays null and
			// the list is not scrolled until it has been drawn once.
			mCenterView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
				boolean isDraw = false;
				@Override
				public boolean onPreDraw() {
					if(!isDraw){
						isDraw = true;
						mCenterRect = getRectByView(mCenterView);
					}
					return isDraw;
				}
			});
		}
		//获取内容根视图
		mContentView = content.getChildAt(0);

		contentGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Passing false lets the change in visible height decide whether anything needs to
				// move.
				possiblyResizeChildOfContent(false);
			}
		};
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(contentGlobalLayoutListener);
	}

	//可见高度变化时根据键盘高度滚动内容
	public  void possiblyResizeChildOfContent(boolean isChanged) {
		int showHeight = computeUsableHeight();

		// The isChanged argument lets a caller force a rerun even when the visible height is the
		// same as last time.
		if (showHeight != mShowHeight || isChanged) {
			int height = mContentView.getBottom() - mContentView.getTop();
			// Example: content height 1920 and visible frame 1100 give 820, which is above 1920/4
			// = 480, so the keyboard counts as shown; a gap of 300 would take the closed branch.
			int keyboradHeight = height - showHeight;
			Log.i("size","height:"+height+", keyboradHeight:"+keyboradHeight+", showHeight:"+showHeight);
			if (keyboradHeight > (height / 4)) {//显示键盘
				isShowKeyborad = true;
				mContentView.scrollTo(0,keyboradHeight);
				if(mStopView != null && mStopViewRect != null){
					mStopView.scrollTo(mStopViewRect.left, mStopViewRect.top-keyboradHeight);
				}
				if(mCenterView != null && mCenterRect != null && mCenterView.getChildCount() > 0){
					Log.i("size", "centerSize:"+mCenterView.getChildCount());
					int nowWith = mCenterView.getChildAt(mCenterView.getChildCount()-1).getBottom();
					// Empty space below the last row; e.g. a captured list bottom of 1500 and a
					// last row ending at 900 leave 600.
					int centerRectHeight = mCenterRect.bottom - nowWith; 
					if(centerRectHeight >0){//有足够空间 
						// If the empty space covers the keyboard plus the distance from the list's
						// bottom to the content's bottom, the list is scrolled by that whole
						// amount from its top; otherwise it is scrolled only by the empty space.
						if(centerRectHeight >= mContentView.getBottom()-mCenterRect.bottom+keyboradHeight){
							mCenterView.scrollTo(0, mCenterRect.top-keyboradHeight-(mContentView.getBottom()-mCenterRect.bottom));
						}else{
							mCenterView.scrollTo(0, mCenterRect.top-centerRectHeight);
						}
					}
				}
			} else {//关闭键盘
				isShowKeyborad = false;
				// The horizontal scroll is kept and only the vertical offset is reset.
				mContentView.scrollTo(mContentView.getScrollX(),0);
				if(mStopView != null && mStopViewRect != null){
					mStopView.scrollTo(0, 0);
				}
				if(mCenterView != null && mCenterRect != null && mCenterView.getChildCount() > 0){
					mCenterView.scrollTo(0, 0);
				}
			}
			//记录当前可见高度
			mShowHeight = showHeight;

		}
	}
	
	/**
	 * The same listener goes on the content view and, if set, the fixed view; nothing is
	 * registered while mContentView is null.
	 */
	public void addOnPreDrawListener(OnPreDrawListener listener){
		if(mContentView != null){
			mContentView.getViewTreeObserver().addOnPreDrawListener(listener);
			if(mStopView != null){
				mStopView.getViewTreeObserver().addOnPreDrawListener(listener);
			}
		}
	}

	/**
	 * The visible frame shrinks while the keyboard takes up screen space, so its height is what
	 * gets compared with the content height.
	 */
	private  int computeUsableHeight() {
		Rect r = new Rect();
		mContentView.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

	/**
	 * Looks up the status-bar dimension id in the platform's internal R$dimen class by reflection
	 * and converts it to pixels; on any exception the trace is printed and 0 is returned.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

}
