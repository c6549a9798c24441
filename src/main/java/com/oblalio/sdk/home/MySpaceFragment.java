/*
 * Shows the signed-in user's nickname, gender and avatar, all read from the user stored by
 * UserHelper. onActivityCreated sets up the shared ImageLoader and the avatar options, registers a
 * local broadcast receiver, then binds the views, fills them and adds click listeners, in that
 * order. Each user-info-change broadcast reruns initData, so the screen reloads from the stored
 * user and not from the intent. The receiver is unregistered in onDestroy. Avatar loads go through
 * a listener that fades an image in only the first time its URL is shown in the process.
 */
package com.oblalio.sdk.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：用户信息
 */
public class MySpaceFragment extends BaseMenuFragment {
	
	private TextView nickNameTex;//昵称
	private TextView sexTex;	//性别
	private ImageView sexImg;	//性别的图片	
	private ImageView userHeadImg;	//用户头像
	private String headUrl;	//头像地址
	private String gender;	//性别
	private String nickname;//昵称
	private PersonInfoChangeReceiver mInfoChangeReceiver;//接收头像或昵称等更新的广播
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;	//头像加载配置信息
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getInstance returns the process-wide ImageLoader singleton, which has to be configured
		// before displayImage is called.
		imageLoader = ImageLoader.getInstance();
		// Options are built before initData runs, because displayImage reads them.
		initImageLoadOptions();
		
		mInfoChangeReceiver = new PersonInfoChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastDefine.define_broadcast_user_info_change);
		// Registering through LocalBroadcastManager limits delivery to broadcasts sent through the
		// same manager in this app; onDestroy unregisters the same instance.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mInfoChangeReceiver, filter);
		
		// initview must come before initData, since initData writes into the views it looks up;
		// reversing the order would dereference null fields.
		initview();
		initData();
		initClickListener();
	}
	
	protected void initImageLoadOptions() {
		// The default head is resolved by name and used for the loading, empty-URI and failure
		// cases, so the avatar slot shows an image in each of those states.
		int defaultHead = ResourceUtils.getResId(getActivity(), "drawable", "weme_comm_default_head");
		// The displayer rounds corners with a radius of 5 px, RGB_565 stores 2 bytes per pixel
		// instead of 4 for ARGB_8888, and EXACTLY_STRETCHED scales the bitmap to the target view's
		// size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultHead)
				.showImageForEmptyUri(defaultHead)
				.showImageOnFail(defaultHead)
				.displayer(new RoundedBitmapDisplayer(5))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	private void initData(){
		// The user is re-read on every call, so a refresh triggered by a broadcast picks up the
		// newest stored values.
		BeanSimpleUser mUser = UserHelper.getUser(getActivity());
		gender = mUser.getGender();
		nickname = mUser.getNickname();
		headUrl = mUser.getHeadUrl();
		
		Log.d("www", "initData:"+gender);
		
		nickNameTex.setText(nickname);
		bindGender();//显示性别
		// With an empty or null URL no load starts and the view keeps whatever image it already
		// showed.
		if(!TextUtils.isEmpty(headUrl)) {
			imageLoader.displayImage(headUrl, userHeadImg, options, animateFirstListener);
		}
	}
	
	/**
	 * 绑定id
	 */
	public void initview(){
		// Each id is resolved by name at runtime; getView() is non-null here because onCreateView
		// has already returned the inflated layout.
		int mID = ResourceUtils.getResId(getActivity(), "id", "user_infos_head");
		userHeadImg = (ImageView) getView().findViewById(mID);
		
		mID = ResourceUtils.getResId(getActivity(), "id", "user_infos_nickname");
		nickNameTex = (TextView) getView().findViewById(mID);
		
		mID = ResourceUtils.getResId(getActivity(), "id", "user_infos_sex");
		sexTex = (TextView) getView().findViewById(mID);
		
		mID = ResourceUtils.getResId(getActivity(), "id", "user_info_img_04");
		sexImg = (ImageView) getView().findViewById(mID);
	}
	
	public void initClickListener(){
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes read the "head_url_small" extra. 1000 only stores it, while 1001 also
		// passes a non-empty URL to updateHeadUrl; null data leaves headUrl unchanged.
		if (requestCode == 1000 && data!=null) {
			headUrl = data.getStringExtra("head_url_small");
		} 
		if (requestCode == 1001 && data!=null) {
			headUrl = data.getStringExtra("head_url_small");
			if (!TextUtils.isEmpty(headUrl)) {
				updateHeadUrl(headUrl);
			}
		}
	}
	
	/**
	 * 根据gender绑定显示
	 */
	private void bindGender(){
		// "0" and "1" set both the text and the icon, "-1" sets only the text, and any other
		// value, including null, leaves both views as they were.
		if ("0".equals(gender)) {//男
			int contentId = ResourceUtils.getResId(getActivity(), "string", "weme_basics_body_text");
			int imgID = ResourceUtils.getResId(getActivity(), "drawable", "weme_setting_sex_body_img");
			sexTex.setText(contentId);
			sexImg.setImageResource(imgID);
		}else if ("1".equals(gender)) {//女
			int contentId = ResourceUtils.getResId(getActivity(), "string", "weme_basics_girl_text");
			int imgID = ResourceUtils.getResId(getActivity(), "drawable", "weme_setting_sex_girl_img");
			sexTex.setText(getResources().getString(contentId));
			sexImg.setImageResource(imgID);
		}else if ("-1".equals(gender)) {//未设置
			int contentId = ResourceUtils.getResId(getActivity(), "string", "weme_user_info_no_setting");
			sexTex.setText(getResources().getString(contentId));
		}
	}
	
	public void downLoadHeadInfo(String head_url){
	}
	
	private void updateGender(final int sex){
	}
	
	private void updateHeadUrl(String url){
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mInfoChangeReceiver);
		super.onDestroy();
	}
	
	/**
	 * 广播
	 */
	private class PersonInfoChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A matching action reloads everything from the stored user; no extras are read from
			// the intent.
			if(action.equals(BroadcastDefine.define_broadcast_user_info_change)){
				initData();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resId = ResourceUtils.getResId(getActivity(), "layout", "weme_user_user_info_setting");
		// Inflating with a null parent means the root's layout params from XML are not applied.
		return inflater.inflate(resId, null);
	}

	@Override
	public View onBarViewCreate() {
		// The close button casts the host to HomeNewActivity, so this fragment has to be hosted by
		// that activity or the click throws ClassCastException.
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_myspace_bar"), null);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_myspace_close")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((HomeNewActivity)getActivity()).backToGame();
				
			}
		});
		return view;
	}
	
	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so it is shared by every listener instance in the process. It is
		 * never cleared and grows by one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URL A fades in over 500 ms and records A; a
				// later reload of A after a broadcast appears without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
