package com.oblalio.sdk.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.home.contact.ContactFragment;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.notify.NotifyCenterFragment;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.notify.dispatch.SimpleNotifyStatusCallback;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftFragment extends BaseFragment {
	private ListView mListView;
	private MenuListAdapter mAdapter;
	private List<MenuBean> menus;
	private ImageView mAvatar;
	private TextView mUserName;
	
	private View mInfoLayout;
	private TextView mWemeIDTex;
	private IMenuListener menuListener;
	private Handler mHanlder;
	
	private String userId;
	private MenuBean currentItem,homeMenuItem,settingMenuItem,notifyMenuItem,contactMenuItem;
	
	private int res;
	
	private boolean isOpenLeftMenu;
	
	public enum MenuType{MENU_INFO,MENU_HOME,MENU_NOTIFI,MENU_SETTING,MENU_ABOUT,MENU_CONTACT,MENU_FEEDBACK};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		res = ResourceUtils.getResId(getActivity(), "layout", "weme_left_menu_layout");
		View view = inflater.inflate(res, null);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		userId = UserHelper.getUserid(getActivity());
		
		mHanlder = new Handler(getActivity().getMainLooper());
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
		ImageLoader.getInstance().init(config);
		init();
		currentItem(MenuType.MENU_HOME);
		super.onActivityCreated(savedInstanceState);
		
		initNotify();
	}
	
	private void initNotify(){
		final Context context = getActivity();
		TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				final List<NotifyBean> friends = NotifyDao.queryFriendsNotifysByStatus(context, userId, 1);
				final List<NotifyBean> conversations = NotifyDao.queryNotifysByStatusAndTime(context, userId, 1,
						Long.MAX_VALUE, false, Integer.MAX_VALUE);
				mHanlder.post(new Runnable() {
					
					@Override
					public void run() {
						if(friends != null && !friends.isEmpty()){
							callback.onFriendUnreadChanged(friends.size(), friends.get(0).getHeadUrl());
						}
						if(conversations != null && !conversations.isEmpty()){
							callback.onConversationUnreadChanged(conversations.size(), conversations.get(0).getHeadUrl());
						}
					}
				});
			}
		});
	}
	
	private void init(){
		res = ResourceUtils.getResId(getActivity(), "id", "weme_id_left_menu_img_avatar");
		mAvatar = (ImageView)getView().findViewById(res);
		
		res = ResourceUtils.getResId(getActivity(), "id", "weme_id_left_menu_tv_username");
		mUserName = (TextView) getView().findViewById(res);
		
		res = ResourceUtils.getResId(getActivity(), "id", "weme_id_left_menu_info_layout");
		mInfoLayout = getView().findViewById(res);

		mAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnterActivityHelper.enter_space_info(getActivity(), false, userId);
				//保存用户点击数据 --------------------------
				UserOperationDao.save2DBEX(getActivity(), 1101);
				//保存用户点击数据END --------------------------
			}
		});
		menus = getMenuData();
		mListView = (ListView)getActivity().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_left_menu_list"));
		mAdapter = new MenuListAdapter(getActivity(), menus);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(menuListener != null){
					menuListener.onMenuItemClick(menus.get(position));
					currentItem = menus.get(position);
				}
				mAdapter.setSelected(position);
				
				//保存用户点击数据 --------------------------
				switch (position) {
				case 0:
					UserOperationDao.save2DBEX(getActivity(), 1102);
					break;

				case 1:
					UserOperationDao.save2DBEX(getActivity(), 1103);
					break;
					
				case 2:
					UserOperationDao.save2DBEX(getActivity(), 1104);
					break;
					
				case 3:
					UserOperationDao.save2DBEX(getActivity(), 1105);
					break;

				default:
					break;
				}
				//保存用户点击数据END --------------------------
			}
		}); 
		
		IntentFilter filter = new IntentFilter(BroadcastDefine.define_broadcast_user_info_change);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mInfoChangeReceiver, filter);
		NotifyDispatch.getInstance(getActivity()).registerNotifyCallback(callback);
		EventBus.getDefault().register(this);
	}
	
	private List<MenuBean> getMenuData(){
		List<MenuBean> menus = new ArrayList<MenuBean>();
		
		homeMenuItem = new MenuBean(getResources().getString(ResourceUtils.getResId(getActivity(), "string","weme_title_home")),
				ResourceUtils.getResId(getActivity(), "drawable", "weme_slidingmenu_message_icon"), 
				MenuType.MENU_HOME,
				HomeFragment.class);
		menus.add(homeMenuItem);
		
		notifyMenuItem = new MenuBean("通知提醒", 
				ResourceUtils.getResId(getActivity(), "drawable", "weme_notify_icon"), 
				MenuType.MENU_NOTIFI, 
				NotifyCenterFragment.class);
		menus.add(notifyMenuItem);
		
		contactMenuItem = new MenuBean("好友",
				ResourceUtils.getResId(getActivity(), "drawable", "weme_slidingmenu_contact_icon"), 
				MenuType.MENU_CONTACT, 
				ContactFragment.class);
		menus.add(contactMenuItem);
		
		settingMenuItem = new MenuBean("设置",
				ResourceUtils.getResId(getActivity(), "drawable", "weme_slidingmenu_setting_icon"), 
				MenuType.MENU_SETTING, 
				SettingFragment.class);
		menus.add(settingMenuItem);
		
		return menus;
	}
	
	
	public void currentItem(MenuType type){
		switch (type) {
		case MENU_CONTACT:
			currentItem = contactMenuItem;
			mAdapter.setSelected(2);
			break;

		default:
			mAdapter.setSelected(0);
			currentItem = homeMenuItem;
			break;
		}
		
		if(menuListener != null){
			menuListener.onMenuItemClick(currentItem);
		}
	}
	
	private void initUserInfo(){
		
		ImageLoader.getInstance().displayImage(UserHelper.getHeadUrl(getActivity()), mAvatar,
				ImageLoaderHelper.getInstance().getOptions(1));
		
		mUserName.setText(UserHelper.getNickname(getActivity()));
		if(UserHelper.getGender(getActivity()).equals("1")){
			mUserName.setEnabled(false);
		}else{
			mUserName.setEnabled(true);
		}
	}
	
	private SimpleNotifyStatusCallback callback = new SimpleNotifyStatusCallback(){
		@Override
		public void onFriendUnreadChanged(int unreadNumer, String headUrl) {
			if(menuListener != null){
				if(currentItem != contactMenuItem || isOpenLeftMenu){
					menuListener.onHasNewChanged(true);
					contactMenuItem.setNewNumber(unreadNumer);
					mAdapter.notifyDataSetChanged();
				}
			}
			contactMenuItem.getBindFragment().onRefresh();
		}
		
		@Override
		public void onConversationUnreadChanged(int unreadNumber, String headUrl) {
			if(menuListener != null){
				//左菜单没有在“提示信息”，才做改变处理
				if(currentItem != notifyMenuItem || isOpenLeftMenu){
					menuListener.onHasNewChanged(true);
					notifyMenuItem.setNewNumber(unreadNumber);
					mAdapter.notifyDataSetChanged();
				}
				notifyMenuItem.getBindFragment().onRefresh();
				
				if(currentItem == notifyMenuItem && !isOpenLeftMenu){
					notifyMenuItem.getBindFragment().onClosed();
				}
			}
		}
		
		@Override
		public void onConversationRead(){
			onEvent(new NotifyRead(MenuType.MENU_NOTIFI));
		};
	};
	
	private BroadcastReceiver mInfoChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BroadcastDefine.define_broadcast_user_info_change)){
				initUserInfo();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mInfoChangeReceiver != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mInfoChangeReceiver);
		NotifyDispatch.getInstance(getActivity()).unRegisterNotifyCallback(callback);
		EventBus.getDefault().unregister(this);
		mHanlder = null;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		initUserInfo();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void setMenuListener(IMenuListener l){
		this.menuListener = l;
	}
	
	public interface IMenuListener{
		/**
		 * 菜单点击改变
		 * @param item 点击项
		 */
		void onMenuItemClick(MenuBean item);
		/**
		 * 是否有新消息
		 * @param hasNew
		 */
		void onHasNewChanged(boolean hasNew);
	}
	
	
	public void onEvent(NotifyRead read){
		switch (read.type) {
		case MENU_CONTACT:
			contactMenuItem.setNewNumber(0);
			break;
			
		case MENU_NOTIFI:
			notifyMenuItem.setNewNumber(0);
			break;

		default:
			break;
		}
		
		mAdapter.notifyDataSetChanged();
		
		if(!checkNew()){
			if(menuListener != null)
				menuListener.onHasNewChanged(false);
		}
	}
	
	
	
	private boolean checkNew(){
		boolean hasNew = false;
		for (MenuBean item : menus) {
			if(item.getNewNumber() > 0){
				hasNew = true;
			}
		}
		return hasNew;
	}

	public static class NotifyRead{
		public NotifyRead(MenuType type) {
			this.type = type;
		}
		public MenuType type;
	}


	public boolean isOpenLeftMenu() {
		return isOpenLeftMenu;
	}


	public void setOpenLeftMenu(boolean isOpenLeftMenu) {
		this.isOpenLeftMenu = isOpenLeftMenu;
		onEvent(new NotifyRead(currentItem.getType()));
	}
	
}
