/*
 * Hosts the SDK home screen, which has a drawer menu on the left, a top bar and a content area
 * that swaps menu fragments. Clicks in MenuLeftFragment come back through onMenuItemClick, which
 * hides the current fragment, shows or adds the chosen one and hands it to ActionBarInflater once
 * its view exists. Notification data in the launching intent is handled only after the menu
 * fragment's view is created. The drawer's slide progress drives SlideDrawable, which shifts the
 * top-left menu icon as the drawer opens. Back, menu-key, click and launch events are recorded
 * through UserOperationDao.
 */
package com.oblalio.sdk.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardMain;

import java.util.List;

public class HomeNewActivity extends BaseFragmentActivity implements MenuLeftFragment.IMenuListener {
	/**
	 * One third of the icon width, the farthest SlideDrawable shifts the icon when the drawer is
	 * fully open.
	 */
	private static final float TOGGLE_DRAWABLE_OFFSET = 0.33333334F;
	private DrawerLayout mDrawerLayout;
	private ImageView mTopImgCommMenu;
	private TextView mTopTitle;
	private MenuLeftFragment menuFragment;
	private MenuLeftFragment.MenuType currentMenuType;
	/**
	 * Stays null until the first menu item is clicked, and is kept in step with currentMenuType.
	 */
	private BaseMenuFragment currentFragment;
	private View mTopLeftView;
	private SlideDrawable mSlider;
	private ActionBarInflater barInflater;
	private boolean isClick = false;

	public ActionBarInflater getActionBarInflater() {
		return barInflater;
	}

	/**
	 * From any menu page other than home, back returns to the home page instead of leaving the
	 * activity; the event is recorded in both cases.
	 */
	@Override
	public void onBackPressed() {
		if (currentMenuType == MenuLeftFragment.MenuType.MENU_HOME) {
			super.onBackPressed();
		} else {
			if (menuFragment != null) {
				menuFragment.currentItem(MenuLeftFragment.MenuType.MENU_HOME);
			}
		}

		UserOperationDao.save2DBEX(this, 1008);
	}

	/**
	 * Stale fragments are removed before the menu fragment is added, and the views are bound first
	 * because the drawer listener and menu clicks use mSlider and barInflater. The menu-key window
	 * flag is read by reflection, and if the field is absent the exception is caught and the flag
	 * is skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutRes = ResourceUtils.getResId(this, "layout", "weme_home_activity");
		setContentView(layoutRes);
		statUserOperation(getIntent().getExtras());
		barInflater = new ActionBarInflater((RelativeLayout) findViewById(ResourceUtils.getResId(this, "id",
				"weme_home_top_bar_layout")));
		initView();
		cleasHistoryFragment();
		initFragment();
		try {
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		AndroidFullScreenKeyboardMain.assistActivity(this);
		UserOperationDao.save2DBEX(this, 101);
	}

	/**
	 * 统计用户操作
	 */
	private void statUserOperation(Bundle extras) {
		// Launch extras are optional; when the push key is absent, getInt gives 0 and that value
		// is recorded.
		if (extras != null) {
			UserOperationDao.save2DBEX(this, extras.getInt("com.oblalio.sdk.PUSH"));
		}
	}

	/**
	 * 清除已存在的fragment
	 */
	private void cleasHistoryFragment() {
		// Fragments the system restored from saved state are removed, so the new menu fragment and
		// content fragments added later are not duplicated. A transaction is committed only if at
		// least one fragment was non-null.
		try {
			List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
			if (fragments != null && fragments.size() > 0) {
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				boolean changed = false;
				for (Fragment fragment : fragments) {
					if (fragment != null) {
						changed = true;
						ft.remove(fragment);
					}
				}
				if (changed) {
					ft.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		statUserOperation(intent.getExtras());
		// Content fragments are tagged with their simple class name in onMenuItemClick, which is
		// how the home fragment is found here; the tab index defaults to 0.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
		if (fragment != null && fragment instanceof HomeFragment) {
			((HomeFragment) fragment).setCurrentTab(intent.getIntExtra(HomeFragment.KEY_PAGE_INDEX, 0));
		}
		// If the menu fragment is not yet attached, the notification is handled later from its
		// view-created callback.
		if (menuFragment.isAdded()) {
			initData(intent);
		} else {
			menuFragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

				@Override
				public void onBarViewCreated() {
					initData(intent);
				}
			});
		}

	}

	private void initData(Intent mIntent) {
		// 解析通知推送消息
		NotifyBean notify = (NotifyBean) mIntent.getSerializableExtra("notify");
		if (notify != null) {
			String type = notify.getNotifyType();
			// Only notify types 10001, 10002 and 10003 open the message manager, and any other
			// type or a missing notify extra does nothing.
			if (!"10004".equals(type) && ("10001".equals(type) || "10002".equals(type) || "10003".equals(type))) {
				EnterActivityHelper.startMessageManagerNew(this, false);
			}
		}

	}

	/**
	 * The fragment is new, so the add always runs. Because the commit is carried out later, the
	 * listener set afterwards is in place before the view is created, and that callback then
	 * processes the launch intent.
	 */
	private void initFragment() {
		menuFragment = new MenuLeftFragment();
		menuFragment.setMenuListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!menuFragment.isAdded()) {
			int idRes = ResourceUtils.getResId(this, "id", "weme_id_slidingmenu_left_frame");
			ft.add(idRes, menuFragment);
			ft.commitAllowingStateLoss();
		}
		menuFragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

			@Override
			public void onBarViewCreated() {
				HomeNewActivity.this.initData(HomeNewActivity.this.getIntent());
			}
		});
	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(ResourceUtils.getResId(this, "id", "weme_id_drawer_layout"));
		mTopImgCommMenu = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "weme_home_top_bar_img_home"));

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The glyph can only move forward past the halfway point and only move back below
				// it. For example, from position 0 a slide offset of 0.75 gives max(0, 0.25 * 2) =
				// 0.5, and an offset of 0.25 gives min(0, 0.5) = 0.
				float glyphOffset = mSlider.getPosition();
				if (slideOffset > 0.5f) {
					glyphOffset = Math.max(glyphOffset, Math.max(0.f, slideOffset - 0.5f) * 2);
				} else {
					glyphOffset = Math.min(glyphOffset, slideOffset * 2);
				}
				mSlider.setPosition(glyphOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The keyboard is hidden so it does not stay over the opened menu.
				PhoneHelper.inputMethodHide(HomeNewActivity.this);
				mSlider.setPosition(1);
				menuFragment.setOpenLeftMenu(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mSlider.setPosition(0);
				currentFragment.onClosed();
				menuFragment.setOpenLeftMenu(false);
			}
		});
		mTopTitle = (TextView) findViewById(ResourceUtils.getResId(this, "id", "weme_id_home_top_bar_tv_title"));
		mTopLeftView = findViewById(ResourceUtils.getResId(this, "id", "weme_home_top_bar_left_layout"));
		mTopLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOrCloseDrawer();
				UserOperationDao.save2DBEX(getApplicationContext(), 1001);
			}
		});
		int drawableRes = ResourceUtils.getResId(this, "drawable", "weme_home_top_navigation");
		Drawable img = getResources().getDrawable(drawableRes);
		mSlider = new SlideDrawable(img);
		mSlider.setOffset(TOGGLE_DRAWABLE_OFFSET);
		mTopImgCommMenu.setImageDrawable(mSlider);

	}

	private void openOrCloseDrawer() {
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Acts only when the drawer's visibility differs from the requested state, so asking to close
	 * an already closed drawer does nothing.
	 */
	private void openOrCloseDrawer(boolean b) {
		if (!b && mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (b && !mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every notification this app has posted.
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancelAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back return true, so the key counts as handled, and the result of super is
		// ignored; the menu key toggles the drawer.
		boolean changed = false;
		super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			changed = true;
			openOrCloseDrawer();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			changed = true;
		}
		return changed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (menuFragment != null) {
			menuFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onMenuItemClick(MenuBean item) {
		// Clicking the current item only closes the drawer. The home item shows the game name as
		// its title instead of the item name.
		if (currentMenuType == item.getType()) {
			openOrCloseDrawer(false);
		} else {
			String title = item.getName();
			if (item.getType() == MenuLeftFragment.MenuType.MENU_HOME) {
				title = UserHelper.getGameName(getApplicationContext());
			}
			mTopTitle.setText(title);
			final BaseMenuFragment fragment = item.getBindFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			// A fragment added for the first time has no view yet, so closing the drawer and
			// replacing the bar wait for its view-created callback. An already added fragment is
			// shown and handled at once.
			if (!fragment.isAdded()) {
				int idRes = ResourceUtils.getResId(this, "id", "weme_id_slidingmenu_home_activity_frame");
				ft.add(idRes, fragment, fragment.getClass().getSimpleName());
				fragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

					@Override
					public void onBarViewCreated() {
						openOrCloseDrawer(false);
						barInflater.replaceBar(fragment);
					}
				});
				ft.show(fragment);
				ft.commitAllowingStateLoss();
			} else {
				ft.show(fragment);
				ft.commitAllowingStateLoss();
				openOrCloseDrawer(false);
				barInflater.replaceBar(fragment);
			}
			currentFragment = fragment;
			currentMenuType = item.getType();
		}
	}

	@Override
	public void onHasNewChanged(boolean hasNew) {
		if (hasNew) {
			findViewById(ResourceUtils.getResId(this, "id", "weme_home_tips_img")).setVisibility(View.VISIBLE);
		} else {
			findViewById(ResourceUtils.getResId(this, "id", "weme_home_tips_img")).setVisibility(View.GONE);
		}
	}

	public void backToGame() {
		UserOperationDao.save2DBEX(this, 1007);
		finish();
	}

	private class SlideDrawable extends InsetDrawable implements Drawable.Callback {
		/**
		 * True on API 19 and above, where the drawable is expected to mirror itself in RTL
		 * layouts.
		 */
		private final boolean mHasMirroring;

		/**
		 * Drawer progress from 0 (closed) to 1 (open), set by the drawer listener.
		 */
		private float mPosition;
		private float mOffset;
		private final Rect mTmpRect = new Rect();

		/**
		 * The inset is zero, so the wrapped drawable fills the whole bounds.
		 */
		private SlideDrawable(Drawable wrapped) {
			super(wrapped, 0);
			mHasMirroring = Build.VERSION.SDK_INT > 18;
		}

		public void setPosition(float position) {
			mPosition = position;
			invalidateSelf();
		}

		public float getPosition() {
			return mPosition;
		}

		public void setOffset(float offset) {
			mOffset = offset;
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			copyBounds(mTmpRect);
			canvas.save();

			boolean isLayoutRtl = ViewCompat.getLayoutDirection(getWindow().getDecorView()) == ViewCompat.LAYOUT_DIRECTION_RTL;
			int flipRtl = isLayoutRtl ? -1 : 1;
			int width = mTmpRect.width();

			// Shift is offset × width × position. With a width of 90, an offset of one third and a
			// position of 1, the icon moves 30 pixels left, or right in RTL layouts.
			canvas.translate(-mOffset * width * mPosition * flipRtl, 0);

			// Without auto-mirroring the drawable has to be mirrored by hand in RTL layouts.
			if (isLayoutRtl && !mHasMirroring) {
				canvas.translate(width, 0);
				canvas.scale(-1, 1);
			}
			super.draw(canvas);
			// Restores the canvas saved above, so the translation and any mirroring affect only
			// this drawable.
			canvas.restore();
		}
	}
}
