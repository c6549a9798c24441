/*
 * The constructor does all the work. It inserts the panel, builds one GridView page for each
 * twenty entries of SmallEmotionDefine.samllResId with a delete cell at the end, and keeps one dot
 * per page in step with the ViewPager. show and hide only toggle visibility and report it to the
 * listener. recycle must be the last call, since it clears the fields the other methods use.
 */
package com.oblalio.sdk.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalio.sdk.adapter.SmileImageAdapter;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板. 本身不是 View, 它把 weme_input_small_emotion_item 放到锚点处并控制它:
 * 锚点是普通 ViewGroup 时面板是它的最后一个子 View; 锚点是 AdapterView (如 GridView) 时,
 * 面板放在锚点父布局里紧跟锚点之后. 每页 3 行 7 列, 20 个表情加最后一格删除键,
 * 点表情在输入框光标处插入 "[名称]" 及其图片.
 */
public class Weme_ExpressionView {
	/**
	 * The delete cell makes 21 cells per full page, which exactly fills 3 rows of 7.
	 */
	private static final int PAGE_SIZE = 20;
	private Context mContext;
	private EditText mInput;
	private View mPanel;
	private LinearLayout mPageDots;
	private View.OnClickListener mDeleteOnClickListener;
	private OnExpressionStatusChangeListener mOnExpressionStatusChangeListener;

	public Weme_ExpressionView(Context context, EditText input, View anchor) {
		mContext = context;
		mInput = input;
		ViewGroup host;
		int index;
		// An AdapterView does not accept added child views, so the panel goes into its parent
		// directly after it.
		if (anchor instanceof ViewGroup && !(anchor instanceof AdapterView)) {
			host = (ViewGroup) anchor;
			index = host.getChildCount();
		} else {
			host = (ViewGroup) anchor.getParent();
			index = host.indexOfChild(anchor) + 1;
		}
		// Inflated with the host as parent so it gets the right layout params, but not attached,
		// so that addView controls the position.
		mPanel = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "weme_input_small_emotion_item"), host, false);
		host.addView(mPanel, index);
		mPageDots = (LinearLayout) mPanel.findViewById(ResourceUtils.getResId(context, "id", "weme_ll_emotion_img_spls_status"));

		// Each emotion cell is 30 dp square.
		int itemSize = PhoneHelper.screenDpToPx(context, 30);
		final List<View> pages = new ArrayList<View>();
		// Example: 50 emotions give pages starting at 0, 20 and 40, and the last page holds 10
		// emotions plus the delete cell.
		for (int first = 0; first < SmallEmotionDefine.samllResId.length; first += PAGE_SIZE) {
			// Copied into a final local so each page's click listener keeps its own first index.
			final int pageFirst = first;
			int count = Math.min(PAGE_SIZE, SmallEmotionDefine.samllResId.length - first);
			int[] resIds = new int[count + 1];
			for (int i = 0; i < count; i++) {
				resIds[i] = ResourceUtils.getResId(context, "drawable", SmallEmotionDefine.samllResId[first + i]);
			}
			resIds[count] = ResourceUtils.getResId(context, "drawable", "weme_emotion_img_delete");
			SmileImageAdapter adapter = new SmileImageAdapter(context, resIds);
			adapter.setItemWH(itemSize, itemSize);
			GridView grid = new GridView(context);
			grid.setNumColumns(7);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The delete cell is always the last position, however many emotions the page
					// holds.
					if (position == parent.getCount() - 1) {
						// setDeleteOnClickListener must have been called before delete is tapped.
						mDeleteOnClickListener.onClick(view);
					} else {
						// Replacing the selection inserts at the cursor and overwrites any
						// selected text. The entry of smallTxt at the same overall index gives the
						// text that getExpressionString turns into its image.
						mInput.getText().replace(mInput.getSelectionStart(), mInput.getSelectionEnd(),
								SmallEmotionDefine.getExpressionString(mContext, SmallEmotionDefine.smallTxt[pageFirst + position], "\\[\\S*?\\]"));
					}
				}
			});
			pages.add(grid);
			// One dot per page; showPageDot sets their images.
			mPageDots.addView(new ImageView(context));
		}

		ViewPager pager = (ViewPager) mPanel.findViewById(ResourceUtils.getResId(context, "id", "weme_vp_emotion_area_item"));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The pages stay in the list, so each is built once and only added or removed as
				// the pager moves.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageDot(position);
			}
		});
		// onPageSelected is not called for the page the pager opens on, so the first dot is set
		// here.
		showPageDot(0);
	}

	/** 当前页的点用 normal, 其余用 disable */
	private void showPageDot(int page) {
		for (int i = 0; i < mPageDots.getChildCount(); i++) {
			((ImageView) mPageDots.getChildAt(i)).setImageResource(ResourceUtils.getResId(mContext, "drawable",
					i == page ? "weme_common_img_pagedot_normal" : "weme_common_img_pagedot_disable"));
		}
	}

	public boolean isShow() {
		return mPanel.getVisibility() == View.VISIBLE;
	}

	public void show() {
		mPanel.setVisibility(View.VISIBLE);
		// The listener hears about the change even when the panel was already visible.
		if (mOnExpressionStatusChangeListener != null) {
			mOnExpressionStatusChangeListener.onChange(true);
		}
	}

	/**
	 * Also reports to the listener even when the panel was already hidden.
	 */
	public void hide() {
		mPanel.setVisibility(View.GONE);
		if (mOnExpressionStatusChangeListener != null) {
			mOnExpressionStatusChangeListener.onChange(false);
		}
	}

	/** 从界面上移除面板并放开引用 */
	public void recycle() {
		((ViewGroup) mPanel.getParent()).removeView(mPanel);
		// The panel must still be attached when this runs. The other methods use the fields
		// cleared here.
		mPanel = null;
		mPageDots = null;
		mInput = null;
		mContext = null;
		mDeleteOnClickListener = null;
		mOnExpressionStatusChangeListener = null;
	}

	/** 删除键的点击 */
	public void setDeleteOnClickListener(View.OnClickListener l) {
		mDeleteOnClickListener = l;
	}

	public void setOnExpressionStatusChangeListener(OnExpressionStatusChangeListener l) {
		mOnExpressionStatusChangeListener = l;
	}

	public interface OnExpressionStatusChangeListener {
		/** 软键盘显示/隐藏 */
		void onInputManagerChange(boolean show);

		/** 表情面板显示(true)/隐藏(false) */
		void onChange(boolean isExpression);
	}
}
