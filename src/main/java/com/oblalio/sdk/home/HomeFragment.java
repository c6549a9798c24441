/*
 * Builds the home page: a two-page pager with chats and groups, plus the top-bar view with search
 * and a "+" popup. The pages are nested fragments owned by the child fragment manager, and
 * setCurrentTab moves between them by index. The group page first shows groups read from the local
 * database, then asks the server and, on success, saves the answer locally before refreshing its
 * list. Clicks on the bar view and popup only open other activities through WindowHelper.
 */
package com.oblalio.sdk.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblalio.sdk.activity.Weme_CreateChatGroup_New;
import com.oblalio.sdk.activity.Weme_UserSearchActivity;
import com.oblalio.sdk.adapter.GroupListAdapter;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.home.search.SearchActivity;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 描述：首页, 聊天和群组两页; 标题栏上有搜索和"+"(发起聊天、添加好友)
 */
public class HomeFragment extends BaseMenuFragment {
	/**
	 * Intent extra of HomeNewActivity: the page to show, 0 chats, 1 groups.
	 */
	public static final String KEY_PAGE_INDEX = "key_page_index";

	/**
	 * Set in onCreateView; setCurrentTab needs the view to exist first.
	 */
	private ViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_slidingmenu_group_frame"), null);
		mPager = (ViewPager) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_group_viewpage"));
		// The child fragment manager keeps the two pages tied to this fragment's lifecycle rather
		// than the activity's.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when the manager has no fragment for
				// that position yet, so each page is normally created once per fragment manager.
				return position == 0 ? new SessionFragment() : new GroupListFragment();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "聊天" : "群组";
			}
		});
		return view;
	}

	/**
	 * Index follows the adapter order: 0 chats, 1 groups; any other value is left to ViewPager's
	 * clamping.
	 */
	public void setCurrentTab(int index) {
		mPager.setCurrentItem(index);
	}

	@Override
	public View onBarViewCreate() {
		// Inflated without a parent; ActionBarInflater attaches it with its own layout params.
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_home_bar"), null);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_home_search")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without search_type the search covers friends and groups.
				WindowHelper.enterNextActivity(getActivity(), new Intent(getActivity(), SearchActivity.class));
			}
		});
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_session_add")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddPopup(v);
			}
		});
		return view;
	}

	private void showAddPopup(View anchor) {
		View menuView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_home_add_popup"), null);
		// The last argument makes the popup focusable, so it takes key events such as back while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		menuView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_create_session_tex")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Without session_chat_id the selected friends make a new discussion.
				WindowHelper.enterNextActivity(getActivity(), new Intent(getActivity(), Weme_CreateChatGroup_New.class));
			}
		});
		menuView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_add_friends_tex")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				WindowHelper.enterNextActivity(getActivity(), new Intent(getActivity(), Weme_UserSearchActivity.class));
			}
		});
		// The menu opens just below the "+" view that was clicked.
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * 群组页: 先显示本地保存的群组, 再换成服务器返回的并存入本地 (搜索和群窗口都从本地读群组)
	 */
	public static class GroupListFragment extends BaseFragment {
		/**
		 * Filled from the database, later refilled with the server result; the adapter and the
		 * click handler both index into this same list.
		 */
		private List<c_group_bean> groups;
		private GroupListAdapter adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_home_listview"), null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			final String userId = UserHelper.getUserid(getActivity());
			// The local read comes first so the list is not empty while the network request runs.
			groups = c_group_data.get_group_db().getGroups(getActivity(), null, userId, null, null, null, null, null);
			adapter = new GroupListAdapter(getActivity(), groups);
			ListView groupList = (ListView) getView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_home_group_list"));
			groupList.setAdapter(adapter);
			groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked row's position indexes groups directly, which holds because the
					// adapter was built on this list.
					EnterActivityHelper.startChatGroupWindow(getActivity(), false, groups.get(position).getGroup_id());
				}
			});
			// On success values[0] is expected to be the group list; a failure keeps the locally
			// read rows.
			GroupHttp.requestGroupList500(getActivity(), userId, AppDefine.DEFINE_APP_PACKAGE_NAME, new IAsyncCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object... values) {
					List<c_group_bean> beans = (List<c_group_bean>) values[0];
					// Saved before the screen refresh so the search and group window, which read
					// groups from the database, see the same list.
					c_group_data.get_group_db().saveGroups(getActivity(), null, userId, beans);
					// Refilled in place instead of assigning a new list, so the adapter keeps
					// seeing the list it was given.
					groups.clear();
					groups.addAll(beans);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Object... values) {
					// The stored list stays as it is.
				}
			});
		}
	}
}
