/*
 * The header is an ordinary header view hidden by a negative top padding equal to its measured
 * height. onTouchEvent turns a downward pull at the top of the list into smaller padding and moves
 * mHeadState through the four states, calling onRefresh on release past the full height. The
 * footer shows a tip, a progress bar or an end area according to three flags, and loadMore calls
 * onLoadMore only when allowed. The caller ends each request with onRefreshComplete or
 * onLoadMoreComplete, and until then the same request is not made again.
 */
package com.oblalio.sdk.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.comm.SPConstants;
import com.oblalio.sdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that asks for more rows
 * when the list is scrolled to its end or the footer is clicked.
 */
public class Weme_CustomDropDownRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * The header states. setHeadState changes the header's views only when the state really
	 * changes.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header follows a third of the finger's travel. */
	private static final int RATIO = 3;

	private View mHeadView;
	private View mArrowImg;
	private View mHeadProgress;
	private TextView mHeadTipsTv;
	private TextView mLastUpdatedTv;
	/**
	 * The full pull distance, after the RATIO divide, needed to reach release.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	/** Y where the pull started, -1 while no pull is tracked. */
	private float mStartY = -1;

	private View mTipsArea;
	private View mEndArea;
	private View mFooterProgress;
	private TextView mFooterTipsTv;
	private boolean mCanLoadMore = true;
	private boolean mShowFooter = true;
	private boolean mLoadingMore = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public Weme_CustomDropDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(ResourceUtils.getResId(context, "layout", "weme_listview_drop_down_head"), this, false);
		mArrowImg = mHeadView.findViewById(ResourceUtils.getResId(context, "id", "weme_img_list_drop_down_head_arrow"));
		mHeadProgress = mHeadView.findViewById(ResourceUtils.getResId(context, "id", "weme_pb_list_drop_down_head_progressBar"));
		mHeadTipsTv = (TextView) mHeadView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_list_drop_down_head_tips"));
		mLastUpdatedTv = (TextView) mHeadView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_list_drop_down_head_lastUpdated"));
		// The header is measured by hand because it has not been laid out yet, and its height is
		// needed to hide it.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to the header's height keeps it out of sight above the
		// first row.
		setHeadPadding(-mHeadHeight);
		// Added as not selectable, so a tap on the header or footer does not count as an item
		// click.
		addHeaderView(mHeadView, null, false);

		View footer = inflater.inflate(ResourceUtils.getResId(context, "layout", "weme_listview_footer_more"), this, false);
		mTipsArea = footer.findViewById(ResourceUtils.getResId(context, "id", "weme_ll_list_footer_more_tips_area"));
		mEndArea = footer.findViewById(ResourceUtils.getResId(context, "id", "weme_rl_list_footer_more_end_area"));
		mFooterProgress = footer.findViewById(ResourceUtils.getResId(context, "id", "weme_pb_list_footer_more_refresh"));
		mFooterTipsTv = (TextView) footer.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_list_footer_more_tips"));
		mTipsArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		// Brings the footer views in line with the initial flags before the list is first shown.
		updateFooter();
		// The list listens to its own scrolling to notice when the footer is reached. A scroll
		// listener that a caller sets later replaces this one, and loading on scroll then stops.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		mLoadMoreListener = l;
	}

	/** false once the end of the data is reached: the footer then shows the end tip. */
	public void setCanLoadMore(boolean b) {
		mCanLoadMore = b;
		updateFooter();
	}

	public void setShowFooter(boolean b) {
		mShowFooter = b;
		updateFooter();
	}

	public void hideFooterMore() {
		setShowFooter(false);
	}

	/** Folds the header away and shows the footer again. */
	public void onRefreshComplete() {
		setHeadState(DONE);
		// Turns the footer back on even after hideFooterMore.
		setShowFooter(true);
	}

	public void onLoadMoreComplete() {
		// Clears the loading flag so the next scroll to the end or tap on the footer can ask
		// again.
		mLoadingMore = false;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts untracked; only a move can set the pull origin.
			mStartY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While a refresh runs, moves go straight to the list and the header stays open.
			if (mHeadState == REFRESHING) {
				break;
			}
			// A pull starts once the list stands at its top, even in the middle of a gesture.
			if (mStartY < 0 && getFirstVisiblePosition() == 0 && getChildCount() > 0
					&& getChildAt(0).getTop() >= getPaddingTop()) {
				mStartY = event.getY();
			}
			if (mStartY >= 0) {
				// Example: dragging 450 px gives an offset of 150. With a 150 px header that is
				// full height, so releasing would refresh.
				int offset = (int) (event.getY() - mStartY) / RATIO;
				if (offset > 0) {
					// The list itself forgets the gesture, so no row gets a click or long press.
					if (mHeadState == DONE) {
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					setHeadPadding(offset - mHeadHeight);
					setHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Consuming the event keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
				// Moving back above the start point folds the header away, and the move falls
				// through to the list.
				setHeadState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Releasing past full height starts the refresh, while a shorter pull simply folds
			// away.
			if (mHeadState == RELEASE_TO_REFRESH) {
				setHeadState(REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mHeadState == PULL_TO_REFRESH) {
				setHeadState(DONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the last row, so reaching it asks for more.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// These guards allow at most one load at a time and none while the footer is hidden, the
		// end is reached, the header is refreshing or no listener is set.
		if (!mShowFooter || !mCanLoadMore || mLoadingMore || mHeadState == REFRESHING || mLoadMoreListener == null) {
			return;
		}
		// The flag is set before the listener runs, so a listener that calls onLoadMoreComplete
		// straight away leaves it cleared.
		mLoadingMore = true;
		updateFooter();
		mLoadMoreListener.onLoadMore();
	}

	private void updateFooter() {
		// The tip area and the end area never show together. With the footer hidden both are gone,
		// but the footer row itself stays in the list.
		mTipsArea.setVisibility(mShowFooter && mCanLoadMore ? View.VISIBLE : View.GONE);
		mEndArea.setVisibility(mShowFooter && !mCanLoadMore ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		mFooterTipsTv.setText(getString(mLoadingMore ? "weme_p2refresh_doing_end_refresh"
				: "weme_p2refresh_end_click_load_more"));
	}

	private void setHeadState(int state) {
		// Skipping an unchanged state keeps the arrow animation from restarting on every move.
		if (state == mHeadState) {
			return;
		}
		switch (state) {
		case PULL_TO_REFRESH:
			// The arrow is turned back only when coming down from release, since DONE has already
			// cleared its rotation.
			if (mHeadState == RELEASE_TO_REFRESH) {
				rotateArrow(180, 0);
			}
			mHeadTipsTv.setText(getString("weme_p2refresh_pull_to_refresh"));
			// The time the caller stored when it last asked the server.
			long time = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getLong(SPConstants.topicDropDownRefreshTime, 0);
			// A stored time of 0 means none, so the line is hidden, although its text is still
			// set.
			mLastUpdatedTv.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
			mLastUpdatedTv.setText(getString("weme_p2refresh_refresh_lasttime")
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
			break;
		case RELEASE_TO_REFRESH:
			rotateArrow(0, 180);
			mHeadTipsTv.setText(getString("weme_p2refresh_release_refresh"));
			break;
		case REFRESHING:
			// Padding 0 holds the header fully open while the refresh runs.
			setHeadPadding(0);
			mArrowImg.clearAnimation();
			mArrowImg.setVisibility(View.GONE);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadTipsTv.setText(getString("weme_p2refresh_doing_head_refresh"));
			break;
		case DONE:
			// Clearing the animation drops the fill-after rotation and returns the arrow to its
			// unrotated image.
			setHeadPadding(-mHeadHeight);
			mArrowImg.clearAnimation();
			mArrowImg.setVisibility(View.VISIBLE);
			mHeadProgress.setVisibility(View.GONE);
			break;
		}
		mHeadState = state;
	}

	private void rotateArrow(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		// FillAfter keeps the arrow turned after the 200 ms animation until clearAnimation is
		// called.
		anim.setFillAfter(true);
		mArrowImg.startAnimation(anim);
	}

	private void setHeadPadding(int top) {
		// Only the top padding changes, and that is what slides the header in and out.
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}

	private String getString(String name) {
		// Strings are looked up by name through ResourceUtils rather than through generated
		// resource ids.
		return getContext().getString(ResourceUtils.getResId(getContext(), "string", name));
	}
}
