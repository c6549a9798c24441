/*
 * Turns JSON response text into group beans, member beans, blacklist and shut-up list beans, a map
 * of user ids to roles, and notification beans. Each method parses the whole string, takes the
 * "content" value, and copies known keys into bean setters. A missing key becomes "" for text
 * fields and 0 for the two numeric ones. List methods always return a list, empty or partly filled
 * on failure. The two single-object methods can return null. The class has no fields, so calls do
 * not affect one another.
 */
package com.oblalio.sdk.group;

import android.text.Html;
import android.text.TextUtils;

import com.oblalio.sdk.bean.c_group_notify_bean;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlacklist;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlocker;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.interfaces.i_group_json;
import com.oblalio.sdk.utils.LoggUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements i_group_json. Every method is independent and rebuilds its result from the string
 * passed in, so call order does not matter.
 */
class c_group_json implements i_group_json {

	/**
	 * 解析JSON 为列表
	 */
	public List<c_group_bean> parseJson2Groups(final String json ) {

		// The result is never null. Empty text, unparsable text or a missing "content" gives an
		// empty list. A malformed entry is skipped, and the entries after it are still parsed.
		List<c_group_bean> groupLists = new ArrayList<c_group_bean>();

		if ( TextUtils.isEmpty( json ) == false ) {

			try {

				JSONArray all_group_info_arr = null;

				// Picks the response shape by plain substring search of the raw text. If both
				// quoted words "args_info" and "group_info" occur anywhere, groups come from
				// content.group_info; otherwise "content" itself must be the array. The words
				// match wherever they occur in the text.
				if ( json.contains( "\"args_info\"" )
						&& json.contains( "\"group_info\"" ) ) {

					all_group_info_arr = new JSONObject( json )
							.getJSONObject( "content" ).getJSONArray(
									"group_info" );

				} else {

					all_group_info_arr = new JSONObject( json )
							.getJSONArray( "content" );
				}

				// Each element gets its own try, so a non-object element or an unreadable value
				// drops only that element.
				for ( int count = 0; count < all_group_info_arr.length(); count++ ) {

					try {

						JSONObject groupContent = all_group_info_arr
								.getJSONObject( count );

						c_group_bean entity = new c_group_bean();

						// Every field follows one pattern: copy the value as a string if the key
						// exists, else store "". Several keys feed setters with other names:
						// user_permission goes to the permission field and group_invite_url to the
						// url field. group_adate feeds setGroup_adate_create, while
						// group_view_adate feeds setGroup_adate.
						entity.setGroup_id( groupContent.has( "group_id" ) ? groupContent
								.getString( "group_id" ) : "" );

						entity.setGroup_adate_create( groupContent.has( "group_adate" ) ? groupContent
								.getString( "group_adate" ) : "" );

						entity
								.setGroup_name( groupContent
										.has( "group_name" ) ? groupContent
										.getString( "group_name" ) : "" );
						entity.setGroup_sn( groupContent.has( "group_sn" ) ? groupContent.getString( "group_sn" ) : "" );
						entity.setGroup_bulletin_info( groupContent.has( "group_bulletin_info" ) ? groupContent.getString( "group_bulletin_info" ) : "" );

						entity.setGroup_description( groupContent.has( "group_description" ) ? groupContent.getString( "group_description" ) : "" );

						entity.setGroup_url_for_cover(groupContent .has( "group_url_for_cover" ) ? groupContent.getString( "group_url_for_cover"): "" );

						entity.setGroup_current_total_number( groupContent.has( "group_current_total_number" ) ? groupContent.getString( "group_current_total_number" ) : "" );

						entity.setGroup_url_for_icon( groupContent.has( "group_url_for_icon" ) ? groupContent.getString( "group_url_for_icon" ) : "" );
						entity.setGroup_permission( groupContent	.has( "user_permission" ) ? groupContent.getString( "user_permission" ) : "" );
						entity.setGroup_flag( groupContent.has( "group_flag" ) ? groupContent.getString( "group_flag" ) : "" );
						entity.setGroup_category_id( groupContent.has( "group_category_id" ) ? groupContent.getString( "group_category_id" ): "" );
						entity.setGroup_url(groupContent.has( "group_invite_url" ) ? groupContent.getString( "group_invite_url" ) : "" );

						// agree_join_status feeds the join status and accept_info_status feeds the
						// block-message field.
						entity.setGroup_join_status( groupContent.has( "agree_join_status" ) ? groupContent.getString( "agree_join_status" ) : "" );
						entity.setGroup_block_msg( groupContent.has( "accept_info_status" ) ? groupContent.getString( "accept_info_status" ) : "" );

						entity.setGroup_adate( groupContent.has( "group_view_adate" ) ? groupContent.getString("group_view_adate" ) : "" );

						// blacklist_flag and shutup_status fill the blacklist and blocker fields.
						// group_category_id_flag fills the special flag and super_id_info fills
						// the super ids.
						entity.setGroup_blacklist( groupContent.has( "blacklist_flag" ) ? groupContent.getString( "blacklist_flag" ) : "" );
						entity.setGroup_blocker( groupContent.has( "shutup_status" ) ? groupContent.getString( "shutup_status" ) : "" );
						entity.setGroup_special_flag( groupContent .has( "group_category_id_flag" ) ? groupContent.getString( "group_category_id_flag" ) : "" );
						entity.setGroup_super_ids( groupContent.has( "super_id_info" ) ? groupContent.getString( "super_id_info" ) : "" );

						groupLists.add( entity );

					} catch ( Exception e ) {

						e.printStackTrace();
						LoggUtils.e( "Parse json to groups error : Json error" );
					}
				}

			} catch ( JSONException e ) {

				e.printStackTrace();
				LoggUtils.e( "Parse json to groups error : Json error" );
			}
		}

		return groupLists;
	}

	/**
	 * Builds one list from two arrays under content: every parsable entry of selectness_group_info
	 * first, then every entry of recommend_group_info, each in array order. Unlike
	 * parseJson2Groups it also reads group_category_name.
	 */
	@Override
	public List<c_group_bean> parseJson2RecommendGroups( String json ) {

		List<c_group_bean> list=new ArrayList<c_group_bean>();

		if ( TextUtils.isEmpty( json ) == false ) {

			try {

				JSONObject allContent = new JSONObject( json ).getJSONObject( "content" );

				// j picks the array: 0 gives selectness_group_info, 1 gives recommend_group_info.
				// If the first array is missing, getJSONArray throws and the outer catch returns
				// an empty list. If only the second is missing, the selected groups already added
				// are returned.
				for ( int j = 0; j < 2; j++ ) {

					JSONArray arr = allContent.getJSONArray( j == 0 ? "selectness_group_info" : "recommend_group_info");

					for ( int count = 0; count < arr.length(); count++ ) {

						try {
							JSONObject group_info_json = arr.getJSONObject( count );

							c_group_bean entity = new c_group_bean();
							entity.setGroup_id( group_info_json.has( "group_id" ) ? group_info_json.getString( "group_id" ) : "" );
							entity.setGroup_adate_create( group_info_json.has( "group_adate" ) ? group_info_json.getString( "group_adate" ) : "" );
							entity.setGroup_name( group_info_json.has( "group_name" ) ? group_info_json.getString( "group_name" ) : "" );
							entity.setGroup_sn( group_info_json.has( "group_sn" ) ? group_info_json.getString( "group_sn" ) : "" );
							entity.setGroup_bulletin_info( group_info_json.has( "group_bulletin_info" ) ? group_info_json.getString( "group_bulletin_info" ) : "" );
							entity.setGroup_description( group_info_json.has( "group_description" ) ? group_info_json.getString( "group_description" ): "" );
							entity.setGroup_url_for_cover( group_info_json.has( "group_url_for_cover" ) ? group_info_json .getString( "group_url_for_cover" ) : "" );
							entity.setGroup_current_total_number( group_info_json.has( "group_current_total_number" ) ? group_info_json.getString( "group_current_total_number" ): "" );
							entity.setGroup_url_for_icon( group_info_json.has( "group_url_for_icon" ) ? group_info_json.getString( "group_url_for_icon" ) : "" );
							entity.setGroup_permission( group_info_json.has( "user_permission" ) ? group_info_json.getString( "user_permission" ) : "" );
							entity.setGroup_flag( group_info_json.has( "group_flag" ) ? group_info_json.getString( "group_flag" ) : "" );
							entity.setGroup_category_id( group_info_json.has( "group_category_id" ) ? group_info_json.getString( "group_category_id" ) : "" );
							entity.setGroup_url( group_info_json.has( "group_invite_url" ) ? group_info_json.getString( "group_invite_url" ) : "" );
							entity.setGroup_join_status( group_info_json.has( "agree_join_status" ) ? group_info_json.getString( "agree_join_status" ): "" );
							entity.setGroup_block_msg( group_info_json.has( "accept_info_status" ) ? group_info_json.getString( "accept_info_status" ): "" );
							entity.setGroup_adate( group_info_json.has( "group_view_adate" ) ? group_info_json.getString( "group_view_adate" ): "" );
							entity.setGroup_blacklist( group_info_json.has( "blacklist_flag" ) ? group_info_json.getString( "blacklist_flag" ) : "" );
							entity.setGroup_blocker( group_info_json.has( "shutup_status" ) ? group_info_json.getString( "shutup_status" ) : "" );
							entity.setGroup_special_flag( group_info_json .has( "group_category_id_flag" ) ? group_info_json .getString( "group_category_id_flag" ) : "" );
							entity.setGroup_super_ids( group_info_json .has( "super_id_info" ) ? group_info_json.getString( "super_id_info" ) : "" );
							entity.setGroup_category_name( group_info_json .has( "group_category_name" ) ? group_info_json .getString( "group_category_name" ) : "" );
							
							//扩充一个属性,把精选群的数量写进第一个精选群
							if(j==0&&count==0) {
								entity.setGroup_extra(new StringBuilder().append(arr.length()).toString());
							}

							list.add( entity );
							
						} catch ( Exception e ) {
							e.printStackTrace();
							LoggUtils.e( "Parse json to recommend groups error : Json error" );
						}
					}
				}
			} catch ( JSONException e ) {
				
				e.printStackTrace();
				LoggUtils.e( "Parse json to recommend groups error : Json error" );
			}

		}

		return list;
	}

	/**
	 * 解析群信息json
	 */
	public c_group_bean parseJson2Group( String json ) {

		// Stays null for empty text, or when "content" cannot be read before the bean is created.
		// A failure after creation, such as a group_status that is not numeric, returns the bean
		// with only the fields set before the failure.
		c_group_bean entity = null;

		if ( TextUtils.isEmpty( json ) ) {

			LoggUtils.e( "Parse json to group error : Json is null" );

		} else {

			try {

				JSONObject allObject = new JSONObject( json );
				JSONObject contentObjects = allObject.getJSONObject( "content" );

				// Accepts both shapes: group fields directly in content, or nested one level down
				// in content.group_info.
				if ( contentObjects.has( "group_info" ) ) {

					contentObjects = contentObjects.getJSONObject( "group_info" );
				}

				entity = new c_group_bean();
				entity.setGroup_id( contentObjects.has( "group_id" ) ? contentObjects.getString( "group_id" ) : "" );
				entity.setGroup_adate_create( contentObjects.has( "group_adate" ) ? contentObjects.getString( "group_adate" ) : "" );
				entity.setGroup_name( contentObjects.has( "group_name" ) ? contentObjects.getString( "group_name" ) : "" );
				entity.setGroup_sn( contentObjects.has( "group_sn" ) ? contentObjects.getString( "group_sn" ) : "" );
				entity.setGroup_bulletin_info( contentObjects.has( "group_bulletin_info" ) ? contentObjects.getString( "group_bulletin_info" ) : "" );
				entity.setGroup_description( contentObjects.has( "group_description" ) ? contentObjects.getString( "group_description" ) : "" );

				entity.setGroup_url_for_cover( contentObjects.has( "group_url_for_cover" ) ? contentObjects.getString( "group_url_for_cover" ) : "" );

				entity.setGroup_current_total_number( contentObjects.has( "group_current_total_number" ) ? contentObjects.getString( "group_current_total_number" ) : "" );
				entity.setGroup_permission( contentObjects.has( "user_permission" ) ? contentObjects.getString( "user_permission" ) : "" );
				entity.setGroup_url_for_icon( contentObjects.has( "group_url_for_icon" ) ? contentObjects.getString( "group_url_for_icon" ) : "" );
				
				entity.setGroup_flag( contentObjects.has( "group_flag" ) ? contentObjects.getString( "group_flag" ) : "" );

				entity.setGroup_category_id( contentObjects.has( "group_category_id" ) ? contentObjects.getString( "group_category_id" ) : "" );

				// Here the extra field holds other_group_permission rather than the selected-group
				// count used by parseJson2RecommendGroups.
				entity.setGroup_extra( contentObjects.has( "other_group_permission" ) ? contentObjects.getString( "other_group_permission" ) : "" );

				entity.setGroup_url( contentObjects.has( "group_invite_url" ) ? contentObjects.getString( "group_invite_url" ) : "" );

				entity.setGroup_block_msg( contentObjects.has( "accept_info_status" ) ? contentObjects.getString( "accept_info_status" ) : "" );
				entity.setGroup_join_status( contentObjects.has( "agree_join_status" ) ? contentObjects.getString( "agree_join_status" ) : "" );
				entity.setGroup_adate( contentObjects.has( "group_view_adate" ) ? contentObjects.getString( "group_view_adate" ) : "" );

				entity.setGroup_blacklist( contentObjects.has( "blacklist_flag" ) ? contentObjects.getString( "blacklist_flag" ) : "" );
				entity.setGroup_blocker( contentObjects.has( "shutup_status" ) ? contentObjects.getString( "shutup_status" ) : "" );
				entity.setGroup_special_flag( contentObjects.has( "group_category_id_flag" ) ? contentObjects.getString( "group_category_id_flag" ) : "" );

				entity.setGroup_super_ids( contentObjects.has( "super_id_info" ) ? contentObjects.getString( "super_id_info" ) : "" );

				// getInt accepts a number or a numeric string, and anything else throws into the
				// catch below. The value of group_vote_threshold_score is stored through
				// setGroup_vote_cur_score.
				entity.setGroup_status( contentObjects.has( "group_status" ) ? contentObjects.getInt( "group_status" ) : 0 );

				entity.setGroup_vote_cur_score( contentObjects.has( "group_vote_threshold_score" ) ? contentObjects .getInt( "group_vote_threshold_score" ) : 0 );

			} catch ( Exception e ) {
				
				e.printStackTrace();
				LoggUtils.e( "Parse json to group error : Parse json error" );
			}
		}

		return entity;
	}

	/**
	 * Appends to the caller's list, or to a new one when null is passed, and returns it. flag 0
	 * adds nothing. flag 1 reads content.group_category_recommend_info, marks those beans
	 * recommended, then calls itself with flag 2 to append content.group_info unmarked. Any other
	 * non-zero flag reads only group_info. Example: 2 recommended and 4 plain groups with flag 1
	 * give 6 beans, and only the first 2 are marked recommended.
	 */
	@Override
	public List<c_group_bean> parseJson2CategoryGroups(
			List<c_group_bean> entityList, String json, int flag ) {

		if ( entityList == null ) {

			entityList = new ArrayList<c_group_bean>();
		}

		if ( !TextUtils.isEmpty( json ) && flag != 0 ) {

			try {

				JSONObject allContent = new JSONObject( json ).getJSONObject( "content" );
				// Only flag 1 reads the recommend array; 2 or any other non-zero value reads
				// group_info.
				JSONArray arr = allContent.getJSONArray( flag == 1 ? "group_category_recommend_info": "group_info" );

				// There is no per-entry try here, so one bad entry ends this array. Beans already
				// appended stay in the list. If that happens while flag is 1, the group_info pass
				// below never runs.
				for ( int j = 0; j < arr.length(); j++ ) {

					JSONObject jsonContent = arr.getJSONObject( j );

					// Reads fewer keys than the other group parsers: join status, block message,
					// blocker, special flag and super ids are left at the bean's defaults.
					c_group_bean beanItem = new c_group_bean();
					beanItem.setGroup_id( jsonContent.has( "group_id" ) ? jsonContent.getString( "group_id" ) : "" );
					beanItem.setGroup_adate_create( jsonContent.has( "group_adate" ) ? jsonContent.getString( "group_adate" ) : "" );
					beanItem.setGroup_name( jsonContent.has( "group_name" ) ? jsonContent.getString( "group_name" ) : "" );
					beanItem.setGroup_sn( jsonContent.has( "group_sn" ) ? jsonContent.getString( "group_sn" ) : "" );
					beanItem.setGroup_bulletin_info( jsonContent.has( "group_bulletin_info" ) ? jsonContent.getString( "group_bulletin_info" ) : "" );
					beanItem.setGroup_description( jsonContent.has( "group_description" ) ? jsonContent.getString( "group_description" ) : "" );
					beanItem.setGroup_url_for_cover( jsonContent.has( "group_url_for_cover" ) ? jsonContent .getString( "group_url_for_cover" ) : "" );
					beanItem.setGroup_current_total_number( jsonContent.has( "group_current_total_number" ) ? jsonContent .getString( "group_current_total_number" ) : "" );
					beanItem.setGroup_url_for_icon( jsonContent.has( "group_url_for_icon" ) ? jsonContent .getString( "group_url_for_icon" ) : "" );
					beanItem.setGroup_permission( jsonContent.has( "user_permission" ) ? jsonContent .getString( "user_permission" ) : "" );
					beanItem.setGroup_flag( jsonContent.has( "group_flag" ) ? jsonContent .getString( "group_flag" ) : "" );
					beanItem.setGroup_category_id( jsonContent.has( "group_category_id" ) ? jsonContent
							.getString( "group_category_id" ) : "" );
					beanItem.setGroup_url( jsonContent .has( "group_invite_url" ) ? jsonContent .getString( "group_invite_url" ) : "" );
					beanItem .setGroup_adate( jsonContent.has( "group_view_adate" ) ? jsonContent .getString( "group_view_adate" ) : "" );
					beanItem.setGroup_recommend( flag == 1 ? true : false );
					beanItem .setGroup_blacklist( jsonContent.has( "blacklist_flag" ) ? jsonContent .getString( "blacklist_flag" ) : "" );

					entityList.add( beanItem );
				}

				// The nested call catches its own JSONException. A missing group_info therefore
				// keeps the recommended beans and returns normally.
				if ( flag == 1 ) {

					//parse all groups info
					parseJson2CategoryGroups( entityList, json, 2 );
				}

			} catch ( JSONException e ) {

				e.printStackTrace();
				LoggUtils.e( "Parse json to member error : Json error" );
			}
		}

		return entityList;
	}

	/**
	 * 解析成员信息
	 */
	@Override
	public List<BeanGroupMemberInfo> parseJson2GroupMembers( String json ) {

		// Reads content.group_user_info. Each entry has its own try, so an unreadable member is
		// skipped and the rest are kept.
		List<BeanGroupMemberInfo> mInfos = new ArrayList<BeanGroupMemberInfo>();

		if ( !TextUtils.isEmpty( json ) ) {

			try {

				JSONArray groupJsonArray = new JSONObject( json )
						.getJSONObject( "content" ).getJSONArray(
								"group_user_info" );

				for ( int k = 0; k < groupJsonArray.length(); k++ ) {

					try {

						JSONObject jsonContent = groupJsonArray.getJSONObject( k );

						BeanGroupMemberInfo mInfoBean = new BeanGroupMemberInfo();
						mInfoBean.setGroupId( jsonContent.has( "group_id" ) ? jsonContent.getString( "group_id" ) : "" );
						// These key names (weme_no, pic_for_user_avatar, is_friend,
						// user_permission, user_group_name_card) differ from the compact names
						// read by parseJson2GroupMember. The two methods therefore fill different
						// fields from the same payload.
						mInfoBean.setUserId( jsonContent.has( "userid" ) ? jsonContent.getString( "userid" ) : "" );
						mInfoBean.setWemeNo( jsonContent.has( "weme_no" ) ? jsonContent.getString( "weme_no" ) : "" );
						mInfoBean.setWemeId( jsonContent.has( "weme_id" ) ? jsonContent.getString( "weme_id" ) : "" );
						mInfoBean.setGender( jsonContent.has( "gender" ) ? jsonContent.getString( "gender" ) : "" );
						mInfoBean.setNickname( jsonContent.has( "nickname" ) ? jsonContent.getString( "nickname" ) : "" );
						mInfoBean.setSignature( jsonContent.has( "signature" ) ? jsonContent.getString( "signature" ) : "" );
						mInfoBean.setAvatar( jsonContent.has( "pic_for_user_avatar" ) ? jsonContent .getString( "pic_for_user_avatar" ) : "" );
						mInfoBean.setAvatarBig( jsonContent.has( "pic_for_user_avatar_big" ) ? jsonContent .getString( "pic_for_user_avatar_big" ) : "" );
						mInfoBean.setUserPermission( jsonContent.has( "user_permission" ) ? jsonContent.getString( "user_permission" ) : "" );
						mInfoBean.setGroupNameCard( jsonContent.has( "user_group_name_card" ) ? jsonContent .getString( "user_group_name_card" ) : "" );
						mInfoBean.setIsFriend( jsonContent.has( "is_friend" ) ? jsonContent.getString( "is_friend" ) : "" );
						mInfoBean.setJoinStatus( jsonContent.has( "agree_join_status" ) ? jsonContent .getString( "agree_join_status" ) : "" );

						mInfos.add( mInfoBean );

					} catch ( Exception e ) {
						
						e.printStackTrace();
						LoggUtils.e( "Parse json to members error : Json error" );
					}
				}

			} catch ( JSONException e ) {

				e.printStackTrace();
				LoggUtils.e( "Parse json to members error : Json error" );
			}
		}
		return mInfos;
	}

	/**
	 * 解析成员信息
	 */
	@Override
	public BeanGroupMemberInfo parseJson2GroupMember( String json ) {

		// Null is returned for empty text or when "content" is absent. Member fields are read
		// directly from content, with no nesting.
		BeanGroupMemberInfo m_Info = null;

		if ( !TextUtils.isEmpty( json ) ) {

			try {

				JSONObject jsonContent = new JSONObject( json ).getJSONObject( "content" );

				m_Info = new BeanGroupMemberInfo();
				m_Info.setGroupId( jsonContent.has( "group_id" ) ? jsonContent.getString( "group_id" ) : "" );
				m_Info.setUserId( jsonContent.has( "userid" ) ? jsonContent.getString( "userid" ) : "" );
				// Uses compact key names (wemeno, avatar, avatarbig, isfriend, userpermission,
				// groupnamecard, joinstatus) rather than the underscored names of the member-list
				// parser.
				m_Info.setWemeNo( jsonContent.has( "wemeno" ) ? jsonContent.getString( "wemeno" ) : "" );
				m_Info.setWemeId( jsonContent.has( "weme_id" ) ? jsonContent.getString( "weme_id" ) : "" );
				m_Info.setGender( jsonContent.has( "gender" ) ? jsonContent.getString( "gender" ) : "" );
				m_Info.setNickname( jsonContent.has( "nickname" ) ? jsonContent.getString( "nickname" ) : "" );
				m_Info.setSignature( jsonContent.has( "signature" ) ? jsonContent.getString( "signature" ) : "" );
				m_Info.setAvatar( jsonContent.has( "avatar" ) ? jsonContent.getString( "avatar" ) : "" );
				m_Info.setAvatarBig( jsonContent.has( "avatarbig" ) ? jsonContent.getString( "avatarbig" ) : "" );
				m_Info.setIsFriend( jsonContent.has( "isfriend" ) ? jsonContent.getString( "isfriend" ) : "" );
				m_Info.setUserPermission( jsonContent.has( "userpermission" ) ? jsonContent.getString( "userpermission" ) : "" );
				m_Info.setGroupNameCard( jsonContent.has( "groupnamecard" ) ? jsonContent.getString( "groupnamecard" ) : "" );
				m_Info.setJoinStatus( jsonContent .has( "joinstatus" ) ? jsonContent .getString( "joinstatus" ) : "" );

			} catch ( JSONException e ) {

				e.printStackTrace();
				LoggUtils.e( "Parse json to member error : Json error" );
			}
		}

		return m_Info;
	}
	
	/**
	 * 解析黑名单
	 */
	@Override
	public List<BeanGroupTopicBlacklist> parseJson2GroupBlacklists(final String groupId, final String json) {
		
		// Both groupId and json must be non-empty; otherwise an error is logged and an empty list
		// is returned.
		List<BeanGroupTopicBlacklist> lists = new ArrayList<BeanGroupTopicBlacklist>();
		
		if(TextUtils.isEmpty(groupId) == false && TextUtils.isEmpty(json) == false) {

			try {

				JSONArray arrs = new JSONObject(json).getJSONObject("content").getJSONArray("group_blacklist_info");

				for(int count = 0; count < arrs.length(); count ++) {
					
					try {

						JSONObject obj = arrs.getJSONObject(count);

						BeanGroupTopicBlacklist entity = new BeanGroupTopicBlacklist();
						// The group id is not read from the JSON. The argument is stamped onto
						// every entry, so all entries share the same group.
						entity.setGroupId(groupId);
						entity.setId(obj.has("userid") ? obj.getString("userid") : "");
						entity.setGender(obj.has("gender") ? obj.getString("gender") : "");
						entity.setName(obj.has("nickname") ? obj.getString("nickname") : "");
						entity.setSignature(obj.has("signature") ? obj.getString("signature") : "");
						entity.setAvatarUrl(obj.has("pic_for_user_avatar") ? obj.getString("pic_for_user_avatar") : "");
						entity.setBigAvatarUrl(obj.has("pic_for_user_avatar_big") ? obj.getString("pic_for_user_avatar_big") : "");

						lists.add(entity);

					} catch (Exception e) {

						e.printStackTrace();

						LoggUtils.e("Parse json to blacklists error : Json error");
					}
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
				
				LoggUtils.e("Parse json to blacklists error : Json error");
			}
			
		} else {
			LoggUtils.e("Parse json to blacklists error : Json is null");
		}

		return lists;
	}

	/**
	 * Same structure and per-entry skipping as parseJson2GroupBlacklists, but it reads
	 * content.group_shutup_info into blocker beans. It also needs a non-empty groupId.
	 */
	@Override
	public List<BeanGroupTopicBlocker> parseJson2GroupBlockerlist( final String groupId, final String json ) {

		List<BeanGroupTopicBlocker> lists = new ArrayList<BeanGroupTopicBlocker>();

		if ( !TextUtils.isEmpty( groupId ) && !TextUtils.isEmpty( json ) ) {

			try {

				JSONArray arrs = new JSONObject( json ).getJSONObject( "content" ).getJSONArray( "group_shutup_info" );

				for ( int count = 0; count < arrs.length(); count++ ) {
					
					try {

						JSONObject obj = arrs.getJSONObject(count);

						BeanGroupTopicBlocker entity = new BeanGroupTopicBlocker();
						entity.setGroupId(groupId);
						entity.setId(obj.has("userid") ? obj.getString("userid") : "");
						entity.setGender(obj.has("gender") ? obj.getString("gender") : "");
						entity.setName(obj.has("nickname") ? obj.getString("nickname") : "");
						entity.setSignature(obj.has("signature") ? obj.getString("signature") : "");
						entity.setAvatarUrl(obj.has("pic_for_user_avatar") ? obj.getString("pic_for_user_avatar") : "");
						entity.setBigAvatarUrl(obj.has("pic_for_user_avatar_big") ? obj.getString("pic_for_user_avatar_big") : "");

						lists.add( entity );

					} catch ( Exception e ) {
						
						e.printStackTrace();
						LoggUtils.e( "Parse json to blocklist error : Json error" );
					}
				}
			} catch ( JSONException e ) {
				
				e.printStackTrace();
				LoggUtils.e( "Parse json to blocklist error : Json error" );
			}
		} else {

			LoggUtils.e( "Parse json to blocklist error : Json is null" );
		}

		return lists;
	}

	/**
	 * Maps user id to role code: owner_id gives "0", and each admin_ids entry's id gives "1".
	 * Admins are added after the owner, so an id listed as both ends up "1". Example: owner "10"
	 * with admins [{"id":"10"},{"id":"11"}] gives {"10":"1","11":"1"}. An admin entry without "id"
	 * is ignored.
	 */
	@Override
	public Map<String, String> parseJson2IdsMap( String json ) {

		Map<String, String> idsMap = new HashMap<String, String>();

		if ( TextUtils.isEmpty( json ) ) {

			LoggUtils.e( "Parse json to ids map error : Json is null" );

		} else {

			try {

				JSONObject jsonContent = new JSONObject( json ).getJSONObject( "content" );

				if ( jsonContent.has( "owner_id" ) ) {

					idsMap.put( jsonContent.getString( "owner_id" ), "0" );
				}

				if ( jsonContent.has( "admin_ids" ) ) {

					JSONArray jArray = jsonContent.getJSONArray( "admin_ids" );

					// There is no per-entry try, so a non-object admin entry stops the loop. Ids
					// put before it remain in the map.
					for ( int j = 0; j < jArray.length(); j++ ) {

						JSONObject jObject = jArray.getJSONObject( j );

						if ( jObject.has( "id" ) ) {

							idsMap.put( jObject.getString( "id" ), "1" );
						}
					}
				}

			} catch ( Exception e ) {

				// Only the stack trace is printed, with no LoggUtils message, and whatever the map
				// holds so far is returned.
				e.printStackTrace();
			}
		}

		return idsMap;
	}

	/**
	 * Reads content.message_notify_info into notify beans. Each entry has its own try, so an
	 * unreadable one is skipped.
	 */
	@Override
	public List<c_group_notify_bean> parseJson2NotifyMsgs( String json ) {

		List<c_group_notify_bean> lists = new ArrayList<c_group_notify_bean>();

		if ( TextUtils.isEmpty( json ) ) {

			LoggUtils.e( "Parse json to notifies error Json is null" );

		} else {

			try {
				JSONArray array = new JSONObject( json ).getJSONObject( "content" )
						.getJSONArray( "message_notify_info" );

				for ( int count = 0; count < array.length(); count++ ) {

					try {

						JSONObject obj = array.getJSONObject( count );

						c_group_notify_bean entity = new c_group_notify_bean();
						entity.setNotifyType( obj.has( "message_notify_type" ) ? obj .getString( "message_notify_type" ) : "" );

						// The content is treated as HTML and reduced to plain text with
						// Html.fromHtml(...).toString(), which drops tags and decodes entities.
						// Example: "<b>Hi</b> &amp; bye" becomes "Hi & bye".
						entity.setNotifyContent( obj.has( "message_notify_content" ) ? Html.fromHtml( obj.getString( "message_notify_content" ) ).toString(): "" );

						lists.add( entity );

					} catch ( Exception e ) {
						
						e.printStackTrace();
						LoggUtils.e( "Parse json to notifies error Json error" );
					}
				}

			} catch ( JSONException e ) {

				e.printStackTrace();
				LoggUtils.e( "Parse json to report items error Json error" );
			}
		}

		return lists;
	}


}
