/*
 * Lets the user pick up to five group members to mention in a post or reply. onCreate reads the
 * group id, reply id and earlier selection from the launching intent, then finds views, wires
 * listeners, requests recently contacted members and, unless the reply id is "0", the first page
 * of topic participants, and finally builds the list and a five-slot selection strip. The
 * selection lives in atUserInfos and in the AtSelectAdapter. The two are kept in step through the
 * selector callback, cancelSelect and resetSelectUserInfos. Every way out goes through exit, which
 * puts the current atUserInfos in the result under "atUserInfos".
 */
package com.oblalio.sdk.at;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtMembersActivity extends BaseFragmentActivity {

	/**
	 * Set to this at the start of onCreate, before any other step uses it for resource lookups,
	 * tips or HTTP callbacks.
	 */
	private Activity context;

	private ListView group_member_list;

	private TextView comm_tops_text;

	/**
	 * True while a page of topic members is loading. It is also left true once a short page marks
	 * the end, so the scroll listener asks for nothing more.
	 */
	private boolean loading;

	/**
	 * Footer appended to the list. The scroll listener reads its visibility: only while it is GONE
	 * does reaching the bottom request another page.
	 */
	private View mMoreView;

	private DisplayImageOptions options_head;

	/**
	 * States accepted by changeLoadMoreView.
	 */
	private static final int VISIBLE_LOADING = 1;
	private static final int VISIBLE_NO_MORE = 2;
	private static final int GONE = 3;

	/**
	 * Page size that marks the end. A reply of 20 members means more may follow; a reply of 13
	 * shows the no-more footer.
	 */
	private static final int LIMIT_20 = 20;

	private ImageView at_head_img1;
	private ImageView at_head_img2;
	private ImageView at_head_img3;
	private ImageView at_head_img4;
	private ImageView at_head_img5;

	private ImageView at_delete_img1;
	private ImageView at_delete_img2;
	private ImageView at_delete_img3;
	private ImageView at_delete_img4;
	private ImageView at_delete_img5;

	private RelativeLayout head_img_layout1;
	private RelativeLayout head_img_layout2;
	private RelativeLayout head_img_layout3;
	private RelativeLayout head_img_layout4;
	private RelativeLayout head_img_layout5;

	/**
	 * Index-aligned with headImageViews, deleteImageViews and atUserInfos: slot i shows
	 * atUserInfos.get(i). All three arrays are built in initData.
	 */
	private RelativeLayout[] headImgLayouts;

	private ImageView[] headImageViews;
	private ImageView[] deleteImageViews;

	/**
	 * Negated to choose whether the first topic-member load shows a progress dialog; while it is
	 * false, that load passes true.
	 */
	private boolean hasLocalData = false;

	private String groupId;
	private String message_id;
	/**
	 * Incremented before each request, so the first request asks for page 1.
	 */
	private int page = 0;
	private List<BeanGroupMemberInfo> recentlyAtMembers = new ArrayList<BeanGroupMemberInfo>();
	private List<BeanGroupMemberInfo> joinTopicMembers = new ArrayList<BeanGroupMemberInfo>();

	/**
	 * Current selection, capped at five by the selector callback and returned to the caller on
	 * every exit.
	 */
	private List<BeanUserInfoOneItem> atUserInfos = new ArrayList<BeanUserInfoOneItem>();

	private LinearLayout atFansLayout;

	/**
	 * The adapter reports each toggle here. The callback updates atUserInfos and redraws the
	 * strip.
	 */
	private AtSelectAdapter.ICallOtherSelectorCallback selectorCallback;

	private AtSelectAdapter adapter;
	
	private String userId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// This user id goes into both member requests.
		userId=UserHelper.getUserid(context);
		Log.e("url","" + userId);
		int layout = ResourceUtils.getResId(context, "layout",
				"weme_at_recently_people_list");
		setContentView(layout);
		// Order matters. getIntentData sets groupId and message_id, which addListeners and
		// initData read. initData needs the views found just before it, and it creates the adapter
		// and slot arrays that initViews uses.
		getIntentData();
		findViewById();
		addListeners();
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the child screen, RESULT_OK means the selection was confirmed there, so this screen
		// closes at once with it. RESULT_CANCELED with data means the user came back to keep
		// editing, so the strip and adapter are reset to the returned list.
		if (resultCode == RESULT_OK) {
			if(data != null){
				atUserInfos = (List<BeanUserInfoOneItem>)data.getSerializableExtra("atUserInfos");			
			}
			exit(RESULT_OK);
		}else if(resultCode == RESULT_CANCELED) {
			if(data != null){				
				atUserInfos = (List<BeanUserInfoOneItem>)data.getSerializableExtra("atUserInfos");			
				updateSelectAtUsers();
				adapter.resetSelectUserInfos(atUserInfos);
				adapter.notifyDataSetChanged();
			}
		}
	} 
	
	@Override
	public   void  onBackPressed(){
		exit(RESULT_CANCELED);
	}

	private void getIntentData() {
		if (getIntent().getExtras()!= null) {
			groupId = getIntent().getStringExtra("group_id");
			message_id = getIntent().getStringExtra("message_id");// 跟帖id
			atUserInfos = (List<BeanUserInfoOneItem>) getIntent()
					.getSerializableExtra("atUserInfos");// 选中的@用户
		}
		// A missing group id shows a tip and asks to close; onCreate still runs its remaining
		// setup steps after this method returns.
		if (TextUtils.isEmpty(groupId)) {
			WindowHelper.showTips(
					context,
					getString(ResourceUtils.getResId(context, "string",
							"weme_group_member_error_id_null")));
			WindowHelper.exitActivity(context);
		}
	}

	private void findViewById() {

		group_member_list = (ListView) findViewById(ResourceUtils.getResId(
				context, "id", "group_member_list"));

		comm_tops_text = (TextView) findViewById(ResourceUtils.getResId(
				context, "id", "weme_id_title_left_show_tv"));

		head_img_layout1 = (RelativeLayout) findViewById(ResourceUtils
				.getResId(context, "id", "head_img_layout1"));
		head_img_layout2 = (RelativeLayout) findViewById(ResourceUtils
				.getResId(context, "id", "head_img_layout2"));
		head_img_layout3 = (RelativeLayout) findViewById(ResourceUtils
				.getResId(context, "id", "head_img_layout3"));
		head_img_layout4 = (RelativeLayout) findViewById(ResourceUtils
				.getResId(context, "id", "head_img_layout4"));
		head_img_layout5 = (RelativeLayout) findViewById(ResourceUtils
				.getResId(context, "id", "head_img_layout5"));

		at_head_img1 = (ImageView) findViewById(ResourceUtils.getResId(context,
				"id", "at_head_img1"));
		at_head_img2 = (ImageView) findViewById(ResourceUtils.getResId(context,
				"id", "at_head_img2"));
		at_head_img3 = (ImageView) findViewById(ResourceUtils.getResId(context,
				"id", "at_head_img3"));
		at_head_img4 = (ImageView) findViewById(ResourceUtils.getResId(context,
				"id", "at_head_img4"));
		at_head_img5 = (ImageView) findViewById(ResourceUtils.getResId(context,
				"id", "at_head_img5"));

		at_delete_img1 = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "at_delete_img1"));
		at_delete_img2 = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "at_delete_img2"));
		at_delete_img3 = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "at_delete_img3"));
		at_delete_img4 = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "at_delete_img4"));
		at_delete_img5 = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "at_delete_img5"));

		ImageView left = (ImageView) findViewById(ResourceUtils.getResId(
				context, "id", "weme_id_title_left_change_img"));

		left.setImageResource(ResourceUtils.getResId(context, "drawable",
				"weme_comm_back"));

		// Inflated without a parent and added as a footer before setAdapter, which older ListView
		// versions require. It starts hidden so the first scroll to the bottom can trigger paging.
		mMoreView = getLayoutInflater().inflate(
				ResourceUtils.getResId(context, "layout", "weme_more_data"),
				null);
		ImageView moreV = (ImageView) mMoreView
				.findViewById(ResourceUtils.getResId(context, "id", "weme_iggl_iv_bottom")); // moreV控件的id
		moreV.setImageResource(ResourceUtils.getResId(context, "id",
				"weme_white_logo_ties_light_buottom")); // 图片

		changeLoadMoreView(GONE);
		group_member_list.addFooterView(mMoreView);

	}

	private void addListeners() {
		findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_id_title_left_back_rl")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exit(RESULT_CANCELED);
					}
				});

		findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_id_title_righ_sure_ll")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm returns the selection with RESULT_OK; exit then builds an
						// equivalent result intent.
						Intent i = new Intent();
						i.putExtra("atUserInfos", (Serializable)atUserInfos);
						setResult(RESULT_OK, i);
						exit(RESULT_OK);
					}
				});

		selectorCallback = new AtSelectAdapter.ICallOtherSelectorCallback() {

			@Override
			public void onSelectedChanged(
					BeanUserInfoOneItem selectUserInfo, boolean isAdd) {
				// Entries are matched by user id rather than object identity, so entries restored
				// from an intent still match. The break right after remove stops the for-each from
				// iterating a modified list.
				if (!isAdd) {
					for (BeanUserInfoOneItem userInfo : atUserInfos) {
						if(userInfo.get_userid().equals(selectUserInfo.get_userid())){
							atUserInfos.remove(userInfo);
							break;
						}
					}
					updateSelectAtUsers();
					return;
				}

				// The cap matches the five strip slots. Example: with four selected, a fifth is
				// added; a sixth attempt only shows the tip.
				if (atUserInfos == null || atUserInfos.size() >= 5) {
					WindowHelper.showTips(context, "每次最多@五位叽友");
					return;
				}

				atUserInfos.add(selectUserInfo);
				updateSelectAtUsers();

			}
		};

		// Scroll paging is attached only when the reply id is not "0". A null id still attaches
		// it, but getJoinTopicMembers returns early for null.
		if(!"0".equals(message_id)){
		group_member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row in view. getCount includes the
				// header and footer, so that last row is the footer itself.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& group_member_list.getLastVisiblePosition() == (group_member_list
								.getCount() - 1)) {
					if (mMoreView.getVisibility() == View.GONE) {
						if (!loading) {
							getJoinTopicMembers(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		}
		
		// Only the first size() slots are checked, so tapping an empty slot does nothing. The
		// tapped entry is unselected in the adapter by user id and removed, and the redraw shifts
		// later entries one slot to the left.
		removeAtUserClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i=0;i<atUserInfos.size();i++){
					if(v.equals(headImgLayouts[i])){
						adapter.cancelSelect(atUserInfos.get(i).get_userid());
						atUserInfos.remove(i);
						updateSelectAtUsers();
						break;
					}
				}
			}
		};
		
	}

	/**
	 * Created in addListeners and attached to the slot layouts in initData, so addListeners must
	 * run first.
	 */
	private View.OnClickListener removeAtUserClickListener;

	private void initData() {

		getLocalRecentlyPeople();

		getServerRecentlyPeople();

		if(!"0".equals(message_id)){
			getJoinTopicMembers(!hasLocalData);			
		}

		int defaultHeadId = ResourceUtils.getResId(context, "drawable",
				"weme_comm_default_head");
		// Loading, empty-URI and failed loads all show the default head. Images are cached in
		// memory and on disk, decoded as RGB_565 and drawn with corners of radius 5.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultHeadId)
				.showImageForEmptyUri(defaultHeadId)
				.showImageOnFail(defaultHeadId)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();

		headImageViews = new ImageView[] { at_head_img1, at_head_img2,
				at_head_img3, at_head_img4, at_head_img5 };

		deleteImageViews = new ImageView[] { at_delete_img1, at_delete_img2,
				at_delete_img3, at_delete_img4, at_delete_img5 };
		
		headImgLayouts =  new RelativeLayout[] { head_img_layout1, head_img_layout2,
						head_img_layout3, head_img_layout4, head_img_layout5 };
		
		for(RelativeLayout layout: headImgLayouts){
			layout.setOnClickListener(removeAtUserClickListener);
		}

		// The recent list is still the initial empty list here; the server reply replaces it in
		// the adapter later.
		adapter = new AtSelectAdapter(context, atUserInfos, selectorCallback);
		adapter.setRecentlyMembers(recentlyAtMembers);

	}

	private void initViews() {

		comm_tops_text.setText("选择要@的人");

		// 我的粉丝等等
		group_member_list.addHeaderView(getHeadView());

		group_member_list.setAdapter(adapter);
		
		// Draws the strip from the selection passed in by the intent.
		updateSelectAtUsers();

	}

	private View getHeadView() {
		// 我的粉丝等等
		View headView = getLayoutInflater().inflate(
				ResourceUtils.getResId(context, "layout",
						"weme_at_friends_layout"), null);
		TextView myFriendsTV = (TextView) headView.findViewById(ResourceUtils
				.getResId(context, "id", "at_friends_textV"));
		myFriendsTV.setText("@我的好友");
		atFansLayout = (LinearLayout) headView.findViewById(ResourceUtils
				.getResId(context, "id", "at_fans_layout"));

		atFansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentToFunsList();
			}
		});
		return headView;
	}

	private void updateSelectAtUsers() {

		// Clears all five slots, then fills from index 0. Example: with three selected, slots 0 to
		// 2 show avatars with delete icons and slots 3 and 4 show the empty placeholder.
		setAllAtImageNull();

		if (atUserInfos != null && atUserInfos.size() > 0) {

			int i = 0;

			for (BeanUserInfoOneItem userInfo : atUserInfos) {
				setAtUsersInfo(userInfo, headImageViews[i], deleteImageViews[i]);
				i++;
			}

		}
	}

	private void setAllAtImageNull() {

		for (int i = 0; i < 5; i++) {
			setAtUsersNull(headImageViews[i], deleteImageViews[i]);
		}

	}

	private void setAtUsersNull(ImageView headImageV, ImageView deleteImageV) {
		setAtUsersInfo(null, headImageV, deleteImageV);
	}

	/**
	 * A null user marks an empty slot: placeholder image and a hidden delete icon.
	 */
	private void setAtUsersInfo(BeanUserInfoOneItem selectUserInfo,
			ImageView headImageV, ImageView deleteImageV) {
		if (selectUserInfo != null) {
			deleteImageV.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					selectUserInfo.get_pic_for_user_avatar(), headImageV,
					options_head, new SimpleImageLoadingListener());
		} else {
			headImageV.setImageResource(ResourceUtils.getResId(context,
					"drawable", "weme_at_member_null"));
			deleteImageV.setVisibility(View.GONE);
		}
	}

	private void intentToFunsList() {
	}

	private void getLocalRecentlyPeople() {
	}

	private void getServerRecentlyPeople() {

		// Skipped without any tip when offline. A successful reply must carry exactly one object,
		// the member list, which replaces the adapter's recent members.
		if (PhoneHelper.isNetworkOk(getApplicationContext())) {
			GroupHttp.getRecentlyGroupMembers578(context, userId,	groupId,
					new HttpSimpleAsyncCallback(context, false) {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object... objects) {
							super.onSuccess(objects);
							if (objects != null && objects.length == 1) {
								recentlyAtMembers = (List<BeanGroupMemberInfo>) objects[0];
								adapter.setRecentlyMembers(recentlyAtMembers);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(Object... objects) {
							super.onFailure(objects);
							WindowHelper.showTips(context, "获取常联系的人失败");
						}
					});
		}
	}

	private void getJoinTopicMembers(boolean showProgress) {

		// A null or "0" reply id means there is no topic to list participants for.
		if(message_id==null || message_id.equals("0")){
			return;
		}
		
		if (!PhoneHelper
				.isNetworkOk(getApplicationContext())) {
			WindowHelper.showTips(getApplicationContext(),
					"网络连接失败，请查看网络连接");
			return;
		}

		// Set before the request so that scroll events during it cannot start a second one.
		loading = true;
		page++;

		// When a progress dialog covers the first load, the footer stays hidden; later pages show
		// the footer's loading text and spinner instead.
		if (!showProgress) {
			changeLoadMoreView(VISIBLE_LOADING);
		}

		// Requests pages of 20, the same count as LIMIT_20.
		GroupHttp.getJoinTopicMembers579(context, userId, groupId,
				message_id, page, 20,
				new HttpSimpleAsyncCallback(context, showProgress) {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object... objects) {
						super.onSuccess(objects);
						if (objects != null && objects.length == 1) {
							joinTopicMembers = (List<BeanGroupMemberInfo>) objects[0];
							adapter.AddJoinTopicMembers(joinTopicMembers);
							adapter.notifyDataSetChanged();
							// A short page is the last one: the footer switches to no-more and
							// loading stays true, which stops further requests. A full page hides
							// the footer and clears loading for the next scroll.
							if (joinTopicMembers != null
									&& joinTopicMembers.size() < LIMIT_20) {
								loading = true;
								changeLoadMoreView(VISIBLE_NO_MORE);
							} else {
								loading = false;
								changeLoadMoreView(GONE);
							}
						}
					}

					@Override
					public void onFailure(Object... objects) {
						// On failure the footer is hidden and loading is cleared, so scrolling to
						// the bottom again starts a new request.
						super.onFailure(objects);
						WindowHelper.showTips(context, "获取参与本话题的人失败");
						changeLoadMoreView(GONE);
						loading = false;
					}
				});
	}

	private void changeLoadMoreView(int visibleState) {
		// Loading shows the text and spinner and hides the bottom bar. No-more shows the bottom
		// bar and hides the text and spinner. GONE hides the whole footer, which lets the scroll
		// listener page again.
		if (visibleState == VISIBLE_LOADING) {
			mMoreView.setVisibility(View.VISIBLE);
			mMoreView
					.findViewById(
							ResourceUtils.getResId(context, "id",	"weme_iggl_vi_bottom_linear"))
					.setVisibility(View.GONE);
			((TextView) mMoreView.findViewById(ResourceUtils
					.getResId(context,"id", "weme_more_data_tv"))).setVisibility(View.VISIBLE);
			((TextView) mMoreView.findViewById(ResourceUtils
					.getResId(context, "id", "weme_more_data_tv")))
					.setText(ResourceUtils.getResId(context, "string",
							"weme_more_loading"));
			mMoreView
					.findViewById(
							ResourceUtils.getResId(context, "id",	"weme_more_data_progress")).setVisibility(View.VISIBLE);
		} else if (visibleState == VISIBLE_NO_MORE) {
			mMoreView.setVisibility(View.VISIBLE);
			mMoreView
					.findViewById(
							ResourceUtils.getResId(context, "id",	"weme_iggl_vi_bottom_linear"))
					.setBackgroundColor(ResourceUtils.getResId(context, "color", "weme_white")); 
			mMoreView
					.findViewById(
							ResourceUtils.getResId(context, "id",	"weme_iggl_vi_bottom_linear"))
					.setVisibility(View.VISIBLE); 
			((TextView) mMoreView.findViewById(ResourceUtils.getResId(
					context, "id", "weme_more_data_tv"))).setVisibility(View.GONE);
			mMoreView
					.findViewById(
							ResourceUtils.getResId(context, "id",	"weme_more_data_progress")).setVisibility(View.GONE); 
		} else if (visibleState == GONE) {
			mMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by the back button, the title back view, the confirm button and the child screen's
	 * RESULT_OK. Each caller gets the current selection together with its own result code.
	 */
	private void exit(int resultCode) {
		Intent i = new Intent();
		i.putExtra("atUserInfos", (Serializable)atUserInfos);
		setResult(resultCode, i);
		WindowHelper.exitActivity(context);
	}

}
