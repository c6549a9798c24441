/*
 * Static helpers for the Android side of a chat client, grouped in nested classes. c_fun holds
 * preference checks, audio routing, media-store queries, rendering of user and group links as icon
 * spans, and small server calls. c_login runs login and stores the profile in preferences and the
 * local user table. c_thirds_head_upload uploads an avatar with retries, and c_notification builds
 * the message notification. Most server calls go through commit_date_server, which maps a numeric
 * URL id through HttpWrapper and turns HttpClientEx callbacks into post_commit_interface success
 * or error. ul_login_ok writes loging_success_flag and user_id into preferences, and get_userid
 * reads them, so it reports the logged-out id "0" until a login has succeeded.
 */
package com.oblalio.sdk.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.CommDefine;
import com.oblalio.sdk.comm.GalleryConstant;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.dialog.c_dialog_show_user_p;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.service.Weme_PullNotifyCenterService;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holder for nested static helper classes; it keeps no state of its own. Each method that needs a
 * SimpleDateFormat builds its own, so no formatter is shared between threads.
 */
@SuppressLint("SimpleDateFormat")
public class c_comm_helper {
	/**************** 新增的就放这些 这些是 一次性的****************/
	public static class c_fun {
		/**
		 * 加入的群组时 是否提示建群 如果是要已经提示过了 就都不要提示了
		 * 
		 * @return
		 */
		public static boolean is_user_tips_show(Context con) {
			// Returns true unless the stored marker equals "ok" followed by the current user id,
			// so a marker saved for one account does not hide the tip for another. With no one
			// logged in the id is "0", and the marker compared is "ok0".
			boolean b_flag = false;
			String flag_str = PreferencesUtils.getStringValue(con,
					"user_add_group_frist_show", "");
			if (!("ok" + c_login.get_userid(con)).equals(flag_str)) {
				b_flag = true;
			}
			return b_flag;
		}

		/**
		 * 判断是否完成基础设置
		 * 
		 * @param con
		 * @return
		 */
		public static boolean is_finish_basic_set(Context con) {
			// 第一次登录要 提示用户设置头像性别
			String head_url_str = PreferencesUtils.getStringValue(con,
					"pic_for_user_avatar", "");
			String gender_str = PreferencesUtils.getStringValue(con, "gender",
					"");
			// Reports unfinished only when both hold: no avatar URL is stored and gender is "-1".
			// An empty avatar with gender "" still counts as finished, and so does a stored avatar
			// with gender "-1".
			boolean b_flag = true;
			if ("".equals(head_url_str)) {
				if ("-1".equals(gender_str)) {
					b_flag = false;
				}
			}
			return b_flag;
		}

		public static void user_look_group_status(final Context con,
				final String groupid, final String userid) {
			// Asks the server for the group's state for this user. Only an outer status "0" is
			// acted on, and the inner content.status picks the outcome.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", userid);
			map.put("group_id", groupid);
			commit_date_server.post_commit(556, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {
							try {
								JSONObject json = JSONUtils
										.getJSONByString(str_ok);
								if (json != null) {
									String statue = json.getString("status");
									// 0正常 1封禁 2删除
									if ("0".equals(statue)) {
										String status_str = json
												.getJSONObject("content")
												.getString("status");
										if ("0".equals(status_str)) {
											// Opening the chat window needs con to be an Activity.
											// Any other Context makes the cast throw, and the
											// catch below only prints it.
											EnterActivityHelper
													.startChatGroupWindow(
															(Activity) con,
															false, groupid);
										}
										// Each status is tested on its own, and a value outside 0,
										// 1 and 2 shows neither a window nor a dialog.
										if ("1".equals(status_str)) {
											c_dialog_show_user_p
													.get_c_dialog_show()
													.user_show_dialog(con, 1);
										}
										if ("2".equals(status_str)) {
											c_dialog_show_user_p
													.get_c_dialog_show()
													.user_show_dialog(con, 2);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error() {
							// A transport failure shows dialog kind 3, the same kind
							// user_not_can_use shows when its request fails.
							c_dialog_show_user_p.get_c_dialog_show()
									.user_show_dialog(con, 3);
						}
					});
		}

		public static void user_not_can_use(final Context con,
				final String userid) {
			// Same pattern as user_look_group_status, applied to a user. Inner status "0" opens
			// the user's space page and "1" shows dialog kind 0. Parse errors are dropped silently
			// here, whereas the group version prints them.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", userid);
			commit_date_server.post_commit(99, map,
					new post_commit_interface() {

						@Override
						public void success(String str_ok) {
							try {
								Log.e("json_ok", str_ok);
								JSONObject json = JSONUtils
										.getJSONByString(str_ok);
								if (json != null) {
									String statue = json.getString("status");
									if ("0".equals(statue)) {
										// 0 正常 1 封禁
										String status_str = json
												.getJSONObject("content")
												.getString("status");
										if ("0".equals(status_str)) {
											EnterActivityHelper.enter_space_info((Activity) con, false, userid);
										}
										if ("1".equals(status_str)) {
											c_dialog_show_user_p
													.get_c_dialog_show()
													.user_show_dialog(con, 0);
										}
									}
								}
							} catch (Exception e) {

							}
						}

						@Override
						public void error() {
							c_dialog_show_user_p.get_c_dialog_show()
									.user_show_dialog(con, 3);
						}
					});
		}

		/**
		 * 讯息自动判断是否要变文本
		 * 
		 * @param con
		 * @param view
		 * @param context_str
		 */
		public static void message_show_html_string_to_text(Context con,
				TextView view, String context_str) {
			// The lazy (.+?) stops at the first "html" after the prefix, so two links in one
			// message are matched separately.
			Pattern p = Pattern.compile("http://links.chatapp.example(.+?).html"); // 匹配的模式
			// The matcher keeps scanning the original text even though context_str is reassigned
			// below, so replacements never shift the positions being read.
			Matcher m = p.matcher(context_str);
			String after_str = "";
			List<Map<String, Object>> list_map = new ArrayList<Map<String, Object>>();
			while (m.find()) {
				String before_str = m.group();
				// A match equal to the link just handled is skipped, because the earlier
				// replaceAll already rewrote every copy of it.
				if (!before_str.equals(after_str)) {
					// Resolves the link to [name, id, type]. An empty list means the user or group
					// could not be found locally, and the link text is then left as it was.
					List<String> user_or_group_info_list = get_user_info_name_or_group_name(
							con, before_str);
					Map<String, Object> map = new HashMap<String, Object>();
					if (user_or_group_info_list != null
							&& user_or_group_info_list.size() > 0) {
						String info_replace_str = user_or_group_info_list
								.get(0);
						if ("goto_space_info".equals(user_or_group_info_list
								.get(2))) {
							map.put("statue_type", "goto_space_info");
						} else if ("goto_group_info"
								.equals(user_or_group_info_list.get(2))) {
							map.put("statue_type", "goto_group_info");
						}
						map.put("content_replace", info_replace_str);
						list_map.add(map);
						// Every copy of the link becomes the marker "a____a_icon" followed by the
						// display name, and the 11-character marker later carries the icon span.
						// Quoting both sides keeps regex characters in the link or the name
						// literal.
						context_str = context_str.replaceAll(
								Pattern.quote(before_str),
								Matcher.quoteReplacement("a____a_icon"
										+ info_replace_str));
						after_str = before_str;
					}
				}
			}
			view.setText("");
			SpannableString spannableString = new SpannableString(context_str);
			// For each resolved name, each occurrence of marker+name gets an icon over the 11
			// marker characters and a blue colour span. Example: "hi " followed by a link that
			// resolves to "Ann" becomes "hi a____a_iconAnn", with y = 3, the icon over [3, 14) and
			// the colour over [3, 17).
			if (list_map != null && list_map.size() > 0) {
				for (int i = 0; i < list_map.size(); i++) {
					Pattern exp = Pattern.compile(Pattern.quote("a____a_icon"
							+ list_map.get(i).get("content_replace").toString())); // 匹配的模式
					Matcher matcher = exp.matcher(context_str);
					while (matcher.find()) {
						int y = matcher.start();
						Drawable d = null;
						ImageSpan imageSpan = null;
						if ("goto_space_info".equals(list_map.get(i).get(
								"statue_type").toString())) {
							d = con.getResources().getDrawable(
									ResourceUtils.getResId(con, "drawable",
											"weme_user_url_icon_img"));
							d.setBounds(0, 0, d.getIntrinsicWidth(),
									d.getIntrinsicHeight());
							imageSpan = new ImageSpan(d,
									ImageSpan.ALIGN_BASELINE);
						} else if ("goto_group_info".equals(list_map.get(i)
								.get("statue_type").toString())) {
							d = con.getResources().getDrawable(
									ResourceUtils.getResId(con, "drawable",
											"weme_group_url_icon_img"));
							d.setBounds(0, 0, d.getIntrinsicWidth(),
									d.getIntrinsicHeight());
							imageSpan = new ImageSpan(d,
									ImageSpan.ALIGN_BASELINE);
						}
						// At position 0 the colour span starts after the marker and covers only
						// the name. Elsewhere it starts at y and also covers the marker under the
						// icon. With "Ann" at the start, the icon spans [0, 11) and the colour
						// spans [11, 14).
						if (y <= 0) {
							spannableString.setSpan(imageSpan, 0,
									"a____a_icon".length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000ff"));
							spannableString
									.setSpan(
											span,
											y + "a____a_icon".length(),
											y + "a____a_icon".length()
													+ list_map
															.get(i)
															.get("content_replace")
															.toString()
															.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							spannableString
									.setSpan(imageSpan, y, y
											+ "a____a_icon".length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000ff"));
							spannableString
									.setSpan(
											span,
											y,
											y + "a____a_icon".length()
													+ list_map
															.get(i)
															.get("content_replace")
															.toString()
															.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				view.setText(spannableString);
			} else {
				// When no link resolved, the whole text, links included, is coloured blue and no
				// icons are added.
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000ff"));
				spannableString.setSpan(span, 0,
						context_str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(spannableString);
			}

		}

		/**
		 * 获取服务器时间
		 */
		public static long get_server_time_long() {
			// Starts a GET for the server time, and the success callback stores content.timestamp
			// into CommDefine.l_server_now_time. The value returned below is whatever that field
			// holds when this method reaches its return, which is the earlier value unless the
			// callback has already run.
			commit_date_server.get_commit(553, new post_commit_interface() {
				@Override
				public void success(String str_ok) {
					try {
						JSONObject json_obj = JSONUtils
								.getJSONByString(str_ok);
						if (json_obj != null) {
							String status = json_obj
									.getString("status");
							if ("0".equals(status)) {
								JSONObject json_content = json_obj
										.getJSONObject("content");
								CommDefine.l_server_now_time = Long.parseLong(json_content.getString("timestamp"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void error() {

				}
			});
			Log.e("time",CommDefine.l_server_now_time+"");
			return CommDefine.l_server_now_time;
		}

		/**
		 * 检测是否是weme官方账号
		 * 
		 * @param con
		 * @param user_id
		 * @return
		 */
		public static boolean is_check_weme_howl(Context con, String user_id) {
			// Linear scan of the ids from UserHelper.get_spilt_info. user_id must be non-null
			// because equals is called on it, and an empty array gives false.
			String[] splitr = UserHelper.get_spilt_info(con);
			boolean b_flag = false;
			for (int i = 0; i < splitr.length; i++) {
				if (user_id.equals(splitr[i])) {
					b_flag = true;
					break;
				}
			}
			return b_flag;
		}

		/**
		 * 根据url获取相应的 参数信息
		 * 
		 * @return
		 */
		public static List<String> get_url_info(String content) {
			List<String> list = new ArrayList<String>();
			// Returns ["goto_space_info", id] for a user link, ["goto_group_info", id] for a group
			// link and ["goto_chat_reply"] otherwise, and callers treat a list shorter than 2 as
			// no link. The user check comes first, so text that holds both kinds yields the user
			// link.
			if (content.contains("http://links.chatapp.example/p")) {
				Pattern p = Pattern.compile("http://links.chatapp.example/p(.+?).html"); // 匹配的模式
				Matcher m = p.matcher(content);
				String before_str = "";
				if (m.find()) {
					before_str = m
							.group()
							.replace("http://links.chatapp.example/p", "")
							.replace(".html", "");
				}
				// The part between the prefix and ".html" is split on "_", and the fourth piece is
				// the id: "a_b_c_123" gives "123". Fewer than four pieces gives the single element
				// ["goto_chat_reply"]. That includes the case where nothing matched and
				// the string is "".
				String[] split_str = before_str.split("_");
				if (split_str.length > 3) {
					list.add("goto_space_info");
					list.add(split_str[3]);
				} else {
					list.add("goto_chat_reply");
				}
			} else if (content.contains("http://links.chatapp.example/g")) {
				Pattern p = Pattern.compile("http://links.chatapp.example/g(.+?).html"); // 匹配的模式
				Matcher m = p.matcher(content);
				String before_str = "";
				if (m.find()) {
					before_str = m
							.group()
							.replace("http://links.chatapp.example/g", "")
							.replace(".html", "");
				}
				// Group links follow the same split rule as user links, and the fourth piece is
				// the group id.
				String[] split_str = before_str.split("_");
				if (split_str.length > 3) {
					list.add("goto_group_info");
					list.add(split_str[3]);
				} else {
					list.add("goto_chat_reply");
				}
			} else {
				list.add("goto_chat_reply");
			}
			return list;
		}

		/**
		 * 将时间变成 没有年份的
		 * 
		 * @param data_str
		 * @return
		 */
		public static String fromat_data_str(String data_str) {
			// Returns "" for null or empty input, and also when the year cannot be parsed, because
			// data_strs keeps its initial value when parse throws.
			String data_strs = "";
			if (data_str != null && !"".equals(data_str)) {
				SimpleDateFormat f_first = new SimpleDateFormat("yyyy");
				try {
					Date get_new_locat = new Date();
					// parse reads only the leading four-digit year and ignores the rest of the
					// string, so data_s is the first instant of that year and formatting it back
					// gives just the year text.
					Date data_s = f_first.parse(data_str);
					String new_data_strs = f_first.format(get_new_locat);
					data_strs = f_first.format(data_s);
					// When the year is the current one, the first five characters (the year plus
					// its separator) are dropped, so a string starting "YYYY-" for this year keeps
					// everything from the month on. Strings with any other year are returned
					// whole.
					if (data_strs.startsWith(new_data_strs)) {
						data_strs = data_str.substring(5,
								data_str.length());
					} else {
						data_strs = data_str;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return data_strs;
		}

		/**
		 * 根据登录id获取相关的昵称 或者是群组名字
		 * 
		 * @param con
		 * @param context_str
		 * @return
		 */
		public static List<String> get_user_info_name_or_group_name(
				final Context con, final String context_str) {
			// When context_str holds no usable user or group link, get_url_info returns one
			// element and the result is empty. The result is [name, id, type], or empty when
			// nothing is found.
			List<String> list = new ArrayList<String>();
			List<String> str_list = get_url_info(context_str);
			if (str_list.size() < 2) {
				return list;
			}
			Log.e("context_str", str_list.get(1));
			// User branch: the local user table is read first. If the user is absent,
			// c_login.get_user_info asks the server, whose success handler writes the row, and the
			// table is read once more.
			if ("goto_space_info".equals(str_list.get(0))) {
				BeanUserInfoOneItem info_one = c_db_help_user_info
						.user_get_info_detail(con, str_list.get(1));
				if (info_one == null) {
					c_login.get_user_info(con, str_list.get(1));
				}
				// The second read finds the user only if that request has already stored the row
				// by now. Otherwise the result stays empty, and a later call can find the row.
				if (info_one == null) {
					info_one = c_db_help_user_info.user_get_info_detail(con,
							str_list.get(1));
				}
				if (info_one != null) {
					list.add(info_one.get_nickname());
					list.add(info_one.get_userid());
					list.add("goto_space_info");
				}
			}

			if ("goto_group_info".equals(str_list.get(0))) {
				// Group branch, same pattern with the group table, looked up by current user and
				// group id. getGroup535's success handler saves the server copy, and the re-read
				// below uses whatever is stored by then.
				c_group_bean group_info = c_group_data
						.get_group_db().getGroup(con, null,
								c_login.get_userid(con), null,
								str_list.get(1), null, null);
				if (group_info == null) {
					c_group_data.get_group_http().getGroup535(
							con,
							c_login.get_userid(con),
							str_list.get(1),
							false, new IAsyncCallback() {

								@Override
								public void onSuccess(Object... values) {
									// A null array or a null first value stores nothing.
									if (values != null && values[0] != null) {
										c_group_bean serverGroup = (c_group_bean) values[0];
										c_group_data
												.get_group_db()
												.saveGroup(
														con,
														null,
														c_login.get_userid(con),
														serverGroup);
									}
								}

								@Override
								public void onFailure(Object... values) {

								}
							});
				}
				if (group_info == null) {
					group_info = c_group_data
							.get_group_db().getGroup(con,
									null, c_login.get_userid(con),
									null, str_list.get(1), null, null);
				}
				if (group_info != null) {
					list.add(group_info.getGroup_name());
					list.add(group_info.getGroup_id());
					list.add("goto_group_info");
				}
			}
			return list;
		}


		/**
		 * 得到用户登录时间间隔
		 * 
		 * @param con
		 * @return
		 */
		public static String get_loging_time_diff(Context con) {
			// Measures the gap between the two login times that set_login_time stores and returns,
			// as text, only the hours left over after whole days. Example: a second time 27.5
			// hours after the first gives day = 1 and hour = 27 − 24 = 3, so the result is "3".
			String loging_time_first = PreferencesUtils.getStringValue(con,
					"user_loging_time_first", "");
			String loging_time_secode = PreferencesUtils.getStringValue(con,
					"user_loging_time_secode", "");
			String get_time_str = "0";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both values unset means no login yet. If only one is set, parsing the empty one
			// throws and the result stays "0".
			if ("".equals(loging_time_first) && "".equals(loging_time_secode)) {
				get_time_str = "0";
			} else {
				try {
					Date d_first = sdf.parse(loging_time_first);
					Date d_secode = sdf.parse(loging_time_secode);
					if (d_first != null && d_secode != null) {
						Long long_first = d_first.getTime();
						Long long_secode = d_secode.getTime();
						// A second time that is not later than the first leaves the result at "0".
						if (long_first != long_secode
								&& long_secode > long_first) {
							Long long_time = long_secode - long_first;
							long day = long_time / (24 * 60 * 60 * 1000);
							long hour = (long_time / (60 * 60 * 1000) - day * 24);
							int i_time = (int) hour;
							get_time_str = i_time + "";
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return get_time_str;
		}

		/**
		 * 设置登录时间 这一次时间 和第一次时间
		 */
		public static void set_login_time(Context con) {
			// Keeps a two-slot window. On the first ever call both slots get the current time.
			// After that, the older slot takes the previous newest value and the newer slot takes
			// the current time, so get_loging_time_diff measures from the previous login to this
			// one.
			String loging_time_first = PreferencesUtils.getStringValue(con,
					"user_loging_time_first", "");
			String loging_time_secode = PreferencesUtils.getStringValue(con,
					"user_loging_time_secode", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			String time_str = sdf.format(d); // 当前时间
			Log.e("get_time", time_str);
			if ("".equals(loging_time_first) && "".equals(loging_time_secode)) {
				PreferencesUtils.setString(con, "user_loging_time_first",
						time_str);
				PreferencesUtils.setString(con, "user_loging_time_secode",
						time_str);
			} else {
				PreferencesUtils.setString(con, "user_loging_time_first",
						loging_time_secode);
				PreferencesUtils.setString(con, "user_loging_time_secode",
						time_str);
			}
		}

		public static boolean isNumber(String str) {
			// The * quantifier lets the empty string match, so isNumber("") is true. Signs, spaces
			// and decimal points give false, and a null str throws.
			return str.matches("^[0-9]*$");
		}

		/**
		 * 是否显示小红点，目前始终不显示
		 * 
		 * @param con
		 * @return
		 */
		public static boolean is_show_ponit(Context con) {
			return false;
		}

		/**
		 * 查询手机中的图片
		 * 
		 * @param c
		 * @param galleryPath
		 * @return
		 */
		public static ArrayList<String> queryGallery_picture(Context c,
				String galleryPath) {
			// Returns the DATA paths of every external image whose path contains galleryPath
			// anywhere (SQL LIKE %galleryPath%). A % or _ inside galleryPath acts as a wildcard.
			Cursor rs = null;
			ArrayList<String> mlist = new ArrayList<String>();

			String[] clo = { "_id", MediaStore.Images.Media.DATA, };
			String s = MediaStore.Images.Media.DATA + " LIKE ?";
			String whereclause = "";
			whereclause += s;
			String[] whereArgs = { "%" + galleryPath + "%" };

			try {
				rs = c.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clo,
						whereclause, whereArgs, null);

				if (rs != null && rs.getCount() > 0) {
					if (!rs.moveToFirst()) {
						return mlist;
					}

					do {
						String path = rs.getString(rs
								.getColumnIndex(MediaStore.Images.Media.DATA));

						// Inserting at index 0 reverses the provider's row order.
						mlist.add(0, path);
					} while (rs.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block also runs on the early return above, so the cursor is closed
				// on every path.
				if (rs != null) {
					rs.close();
				}
			}
			return mlist;
		}

		/**
		 * 将图片登记到系统媒体库
		 * 
		 * @param take_photo_name
		 * @param take_photo_save_path
		 */
		public static void create_sys_folder(Context c,
				String take_photo_name, String take_photo_save_path) {
			// Adds a row to the external images table for a file that is already written, so
			// gallery apps list it. The MIME type is recorded as image/png whatever the file
			// holds, and the returned URI is discarded.
			ContentValues values = new ContentValues(4);
			values.put(MediaStore.Images.Media.TITLE, take_photo_name);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, take_photo_name);
			values.put(MediaStore.Images.Media.DATA, take_photo_save_path);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			c.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		/**
		 * 查询所有的图片
		 * 
		 * @param context
		 * @return
		 */
		public static ArrayList<GalleryConstant.ImageFolderInfo> queryGallery(Activity context) {
			ArrayList<GalleryConstant.ImageFolderInfo> galleryList = new ArrayList<GalleryConstant.ImageFolderInfo>();
			ContentResolver cr = context.getContentResolver();
			// COUNT(1) AS count gives the number of images in each bucket once the rows are
			// grouped.
			String columns[] = {
					MediaStore.Images.Media._ID, // 图片ID
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					"COUNT(1) AS count",
			};
			// The provider places the selection inside parentheses, so this text closes the first
			// one and opens a second. The clause becomes (0==0) GROUP BY (bucket_id), which keeps
			// every image and yields one row per folder.
			String selection = "0==0) GROUP BY (" + // 分组
					MediaStore.Images.Media.BUCKET_ID;
			// Sorting by DATE_MODIFIED descending orders the folder rows newest first.
			String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
			Cursor cur = null;
			try {
				cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						columns, selection, null, sortOrder);

				if (cur != null && cur.moveToFirst()) {
					final int id_column = cur
							.getColumnIndex(MediaStore.Images.Media._ID);
					final int image_id_column = cur
							.getColumnIndex(MediaStore.Images.Media.DATA);
					final int bucket_id_column = cur
							.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					final int bucket_name_column = cur
							.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					final int count_column = cur.getColumnIndex("count");
					do {
						int image_id = cur.getInt(id_column);
						String image_path = cur.getString(image_id_column);
						final int bucket_id = cur.getInt(bucket_id_column);
						final String bucket_name = cur
								.getString(bucket_name_column);
						final int count = cur.getInt(count_column);

						GalleryConstant.ImageFolderInfo gallery = new GalleryConstant.ImageFolderInfo();
						gallery.path = image_path;
						gallery.file_name = bucket_name;
						gallery.pisNum = count;
						String ht = Environment.getExternalStorageDirectory()
								.getPath();
						// A folder is left out when its display name occurs inside the external
						// storage root path. A null bucket name makes contains throw, which ends
						// the scan through the catch and returns the folders collected so far.
						if (!ht.contains(bucket_name)) {
							galleryList.add(gallery);
						}
					} while (cur.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

			return galleryList;
		}

		/**
		 * 将字符串转换成int类型的
		 * 
		 * @param str
		 * @return 成功返回正常数字， 失败返回0
		 */
		public static int change_string_2_int(String str) {
			// Returns 0 for null, empty, non-numeric, padded or out-of-range text, and that result
			// cannot be told apart from a real "0".
			int n = 0;
			try {
				n = Integer.valueOf(str);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("change_string_2_int", "failed,str=" + str);
			}
			return n;
		}

		/**
		 * 耳机是否连接
		 * 
		 * @param c
		 * @return
		 */
		public static boolean b_isHeadsetOn(Context c) {
			AudioManager audioManager = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			boolean b = false;
			// Only a wired headset is reported; Bluetooth audio does not make this true.
			b = audioManager.isWiredHeadsetOn();
			return b;
		}

		/** 音频管理 */
		public static boolean set_muteAudioFocus(Context context, boolean bMute) {

			// With bMute true this asks for transient focus on the music stream, so other players
			// pause; with bMute false it gives focus back. The result is true only when the call
			// reports AUDIOFOCUS_REQUEST_GRANTED. A null context or an API below 7 returns false
			// without touching audio.
			boolean bool = false;

			if (context == null) {

				Log.d("ANDROID_LAB", "context is null.");

			} else if (android.os.Build.VERSION.SDK_INT < 7) {

				Log.d("ANDROID_LAB", "Android 2.1 and below can not stop music");

			} else {

				AudioManager am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				if (bMute) {

					// No listener is passed, so this code is not told when focus is later lost or
					// regained.
					int result = am.requestAudioFocus(null,

					AudioManager.STREAM_MUSIC,

					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

					bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

				} else {

					int result = am.abandonAudioFocus(null);

					bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

				}

				Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result="
						+ bool);

			}

			return bool;

		}

		/**
		 * 初始化播放模式
		 * 
		 * @param c
		 */
		public static void initAudioMode(Context c) {
			String mode = PreferencesUtils.getStringValue(c, "key_audio_mode",
					"");
			// Only the exact stored value "key_audio_mode_headphone" selects the earpiece. An
			// unset value or any other value turns the speaker on.
			if (!TextUtils.isEmpty(mode)
					&& mode.equals("key_audio_mode_headphone")) {
				setSpeakerphoneOn(c, false);

			} else {
				setSpeakerphoneOn(c, true);
			}
		}

		/**
		 * 切换到系统默认的播放模式
		 * 
		 * @param c
		 */
		public static void chageAudioMode_to_system_default(Context c) {
			// Resets the mode to normal first, then releases the focus taken by
			// set_muteAudioFocus(c, true).
			set_audio_status(c);
			set_muteAudioFocus(c, false);
		}

		/** 打开手机麦克风 */
		public static void open_telephone_mic(Context c) {
			AudioManager audioManager = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			try {
				// Does nothing when the speaker is already on. Otherwise it switches to in-call
				// mode, turns the speaker on and raises the voice-call stream to its maximum. An
				// exception part way through is printed and leaves the earlier steps in effect.
				if (!audioManager.isSpeakerphoneOn()) {
					audioManager
							.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(true);
					audioManager.setStreamVolume(
							AudioManager.STREAM_VOICE_CALL,
							audioManager
									.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
							AudioManager.STREAM_VOICE_CALL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/** 关闭手机麦克风 */
		public static void close_telephone_mic(Context c) {
			AudioManager audioManager = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.isSpeakerphoneOn()) {
				// The voice-call volume is read before the speaker goes off and written back
				// afterwards, so the switch keeps the level unchanged.
				int currVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				audioManager.setSpeakerphoneOn(false);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						currVolume, AudioManager.STREAM_VOICE_CALL);
			}
		}

		/** 是否打开手机麦克风 */
		public static boolean is_telephone_mic_open(Context c) {
			AudioManager audioManager = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			return audioManager.isSpeakerphoneOn();
		}

		/**
		 * 开启耳机模式（通话模式）
		 * 
		 * @param c
		 * @return
		 */
		public static boolean openHeadphone(Context c) {
			// Returns false only when no audio service is available. Otherwise it sets in-call
			// mode and returns true.
			boolean b = false;
			AudioManager audioMgr = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioMgr == null) {
				b = false;
			} else {
				audioMgr.setMode(AudioManager.MODE_IN_CALL);
				b = true;
			}
			return b;
		}

		/**
		 * 恢复正常音频模式
		 * 
		 * @param c
		 */
		public static void set_audio_status(Context c) {
			AudioManager audioMgr = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioMgr != null) {
				// 设置为正常模式
				audioMgr.setMode(AudioManager.MODE_NORMAL);
			}
		}

		/**
		 * 设置扬声器是否打开或者耳机打开
		 * 
		 * @param c
		 * @param b
		 */
		public static void setSpeakerphoneOn(Context c, boolean b) {
			// false first turns the speaker off, keeping the volume, and then sets in-call mode.
			// true goes through open_telephone_mic, which acts only if the speaker is off.
			if (b) {
				open_telephone_mic(c);
			} else {
				close_telephone_mic(c);
				openHeadphone(c);
			}
		}

		/**
		 * 是否需要声音提示
		 * 
		 * @param con
		 * @return
		 */
		public static boolean is_need_voice_show(Context con) {
			// Sound is on by default. Only a stored value exactly equal to the current user id
			// followed by "ok" turns it off, so a value saved under another account has no effect.
			String voice_str = PreferencesUtils.getStringValue(con,
					"is_message_show", "");
			boolean b_flag = true;
			if (voice_str != null && voice_str.length() > 0) {
				String userid = UserHelper.getUserid(con) + "ok";
				if (userid.equals(voice_str)) {
					b_flag = false;
				} else {
					b_flag = true;
				}
			} else {
				b_flag = true;
			}
			return b_flag;
		}

		/**
		 * 是否需要震动效果
		 * 
		 * @param con
		 * @return
		 */
		public static boolean is_need_vibrate_show(Context con) {
			// Reads the key "is_voice_show" with the same rule: vibration is off only when the
			// value equals the current user id plus "ok".
			String vibrate_str = PreferencesUtils.getStringValue(con,
					"is_voice_show", "");
			boolean b_flag = true;
			if (vibrate_str != null && vibrate_str.length() > 0) {
				String userid = UserHelper.getUserid(con) + "ok";
				if (userid.equals(vibrate_str)) {
					b_flag = false;
				} else {
					b_flag = true;
				}
			} else {
				b_flag = true;
			}
			return b_flag;
		}

		/**
		 * 哪种模式显示应用内提示
		 * 
		 * @param con
		 * @return
		 */
		public static String i_message_show(Context con) {
			// Maps the stored value to "1" when it is the user id plus "ok1" and to "2" when it is
			// the user id plus "ok2". Anything else gives "0", including an unset value or one
			// saved for another user.
			String message_show_str = PreferencesUtils.getStringValue(con,
					"is_message_need_show_type", "");
			String statue_str = "0";
			if (message_show_str != null && message_show_str.length() > 0) {
				String userid = UserHelper.getUserid(con) + "ok1";
				String userid1 = UserHelper.getUserid(con) + "ok2";
				if (userid.equals(message_show_str)) {
					statue_str = "1";
				} else if (userid1.equals(message_show_str)) {
					statue_str = "2";
				}
			} else {
				statue_str = "0";
			}
			return statue_str;
		}

		/**
		 * 判断当前前台是否为桌面（用户是否按了Home键）
		 */
		public static boolean isHomeKeyEvent(Context context) {
			boolean home_running = false;
			// Resolves which activity handles the home intent, then compares its class name with
			// the top activity of the most recent running task. Any failure while reading the
			// tasks leaves runningActivity null, which gives false.
			ActivityInfo activityInfo = context.getPackageManager()
					.resolveActivity(
							new Intent(Intent.ACTION_MAIN)
									.addCategory(Intent.CATEGORY_HOME),
							0).activityInfo;
			if (activityInfo == null) {
				return false;
			} else {
				String runningActivity = null;
				try {
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List tasks = activityManager.getRunningTasks(1);
					runningActivity = ((ActivityManager.RunningTaskInfo) tasks
							.get(0)).topActivity.getClassName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (runningActivity == null)
					return false;
				else {
					home_running = runningActivity.equals(activityInfo.name);
					return home_running;
				}
			}
		}

		/**
		 * 获取用户信息
		 * 
		 * @param context
		 * @param otherUserId
		 * @param postInterface
		 */
		public static void request_get_user_info(final Context context,
				final String otherUserId, final post_commit_interface postInterface) {
			// Fetches the other user's profile as seen by the current user and stores it through
			// save_user_info. It then passes the raw response to postInterface, even when the
			// status was not "0" and nothing was stored. postInterface must not be null.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid_myself", UserHelper.getUserid(context));
			map.put("userid_other", otherUserId);
			commit_date_server.post_commit(100, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {
							save_user_info(context, str_ok);
							postInterface.success(str_ok);
						}
						@Override
						public void error() {
							postInterface.error();
						}
					});
		}

		/**
		 * Expects {status, content:{base_info}}, and only status "0" creates a bean, which is
		 * parsed and written to the local user table. Returns null for unparseable input or
		 * another status. Exceptions are swallowed, and a bean created before an exception is
		 * still returned.
		 */
		public static BeanUserInfoOneItem save_user_info(final Context context,
				String strOk) {
			BeanUserInfoOneItem userOneItem = null;
			try {
				JSONObject json_obj = JSONUtils
						.getJSONByString(strOk);
				if (json_obj != null) {
					String statue_str = json_obj.getString("status");
					if ("0".equals(statue_str)) {
						String user_info = json_obj
								.getJSONObject("content")
								.getString("base_info");
						userOneItem = new BeanUserInfoOneItem();
						userOneItem.parse_data(user_info);
						if (userOneItem != null) {
							c_db_help_user_info
									.user_inser_info_2_db(
											context,
											userOneItem);
						}
					}
				}
			} catch (Exception e) {

			}			
			return userOneItem;
		}

		/**
		 * Variant for text where base_info sits at the top level. It makes no status check;
		 * otherwise it parses, stores and swallows exceptions the same way as save_user_info.
		 */
		public static BeanUserInfoOneItem saveUserInfo(final Context context,
				String strOk) {
			BeanUserInfoOneItem userOneItem = null;
			try {
				JSONObject json_obj = JSONUtils
						.getJSONByString(strOk);
				if (json_obj != null) {
						String user_info = json_obj
								.getString("base_info");
						userOneItem = new BeanUserInfoOneItem();
						userOneItem.parse_data(user_info);
						if (userOneItem != null) {
							c_db_help_user_info
									.user_inser_info_2_db(
											context,
											userOneItem);
						}
				}
			} catch (Exception e) {

			}
			return userOneItem;
		}

		// 设置 开启或者 关闭
		public static String get_turn_on_value(Context con, String value_key) {
			String str_value = PreferencesUtils.getStringValue(con, value_key,
					"");
			// Switches default to on: an unset value or "1" gives "1", and any other stored value
			// gives "0".
			if ("".equals(str_value) || "1".equals(str_value)) {
				return "1";
			} else {
				return "0";
			}
		}

		/**
		 * 判断是否存在weme_id
		 * 
		 * @param con
		 * @return
		 */
		public static boolean is_exist_weme_id(Context con) {
			boolean b_flag = false;
			String weme_id = PreferencesUtils.getStringValue(con, "weme_id", "");
			// True when a non-empty id is stored under the key that ul_login_ok fills from the
			// login response.
			if (weme_id == null || "".equals(weme_id)) {
				b_flag = false;
			} else {
				b_flag = true;
			}
			return b_flag;
		}

		@Deprecated
		private static String str_weme_id(Context con) {
			String weme_id = PreferencesUtils.getStringValue(con, "weme_id", "");
			return weme_id;
		}

		/**
		 * 直接添加好友即可
		 * 
		 * @param con
		 * @param show_user_id
		 */
		public static void user_add_friend(final Context con,
				final String show_user_id) {
			// Sends the add request with type "-1". The outcome is not passed back to any caller.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid_myself", UserHelper.getUserid(con));
			map.put("userid_friend", show_user_id);
			map.put("type", "-1");
			commit_date_server.post_commit(705, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {
							try {
								JSONObject json_obj = JSONUtils
										.getJSONByString(str_ok);
								if (json_obj != null) {
									String statue_str = json_obj
											.getString("status");
									if ("0".equals(statue_str)) {

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error() {

						}
					});
		}

		/**
		 * 是否是群组 加群逻辑 有用
		 * 
		 * @param con
		 * @param request_friend_type
		 * @param request_groud_id
		 * @return
		 */
		public static boolean is_user_groud(Context con,
				String request_friend_type, String request_groud_id) {
			boolean ok_add = false;
			// True only when the request type is "2", the group id is not empty and the local
			// group table does not yet list the current user as a member.
			if (request_friend_type != null
					&& "2".equals(request_friend_type)
					&& !"".equals(request_groud_id)) {
				if (c_group_data
						.get_group_db()
						.isMemberExist(con, null,
								request_groud_id, c_login.get_userid(con))) {
					ok_add = false;
				} else {
					ok_add = true;
				}
			}
			return ok_add;
		}

		/**
		 * 申请加群
		 * 
		 * @param con
		 * @param group_id
		 */
		public static void user_request_add_groud(Context con,
				String group_id, String reqesut_user_id) {
			// Posts the join request with the inviting user's id. The reply is ignored, so the
			// caller gets no result.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", UserHelper.getUserid(con));
			map.put("group_id", group_id);
			map.put("invite_userid", reqesut_user_id);

			commit_date_server.post_commit(542, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {

						}

						@Override
						public void error() {

						}
					});
		}

		/**
		 * 此处是 分享的内容文字
		 * 
		 * @return
		 */
		public static String share_content_str(Context con) {
			String share_content = " @sample_account  嗨，我在玩叽友，这里有很多热闹的叽友群，一起来聊天吧，试试这个简单有趣的群聊工具！点击  http://www.chatapp.example/ 加入我们！";
			// The nickname invitation sentence is appended only when an id is stored. The nickname
			// comes straight from preferences and may be empty.
			if (is_exist_weme_id(con)) {
				share_content = share_content + "安装后记得搜索“"
						+ PreferencesUtils.getStringValue(con, "nickname", "")
						+ "“加我为好友。";
			}
			return share_content;
		}

		/**
		 * 检测同步的信息是否达到分享标准
		 * 
		 * @param con
		 * @param type
		 */
		@Deprecated
		public static void is_check_thirds_share(Context con, String type) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The user id is read directly from the "user_id" preference, without get_userid's
			// login-flag check or its "0" fallback.
			map.put("userid", PreferencesUtils.getStringValue(con, "user_id", ""));
			map.put("type", type);
			commit_date_server.post_commit(79, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {
							try {
								JSONObject json_object = JSONUtils
										.getJSONByString(str_ok);
								if (json_object != null) {
									String status = json_object
											.getString("status");
									if ("0".equals(status)) {
										JSONObject json_conent = json_object
												.getJSONObject("content");
										String flag = json_conent
												.getString("flag");
										String blog = json_conent
												.getString("blog");
										if (flag != null && blog != null
												&& !"".equals(blog)) {
											if ("0".equals(flag)) {

											} else if ("1".equals(flag)) {

											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error() {

						}
					});
		}

		/**
		 * 将同步信息提交至服务器
		 * 
		 * @param con
		 * @param type
		 */
		@Deprecated
		private static void send_thirds_share(Context con, String type) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Same direct read of "user_id" as is_check_thirds_share, and the reply is ignored.
			map.put("userid", PreferencesUtils.getStringValue(con, "user_id", ""));
			map.put("type", type);
			commit_date_server.post_commit(80, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {

						}

						@Override
						public void error() {

						}
					});
		}

		@Deprecated
		private static void loging_out_sina(Context context) {
			String loging_types = PreferencesUtils.getStringValue(context,
					"loging_type", "");
			if ("1".equals(loging_types)) {
			}

		}

		/**
		 * 判断手机获取手机屏幕dpi
		 * 
		 * @param c
		 * @return
		 */
		@Deprecated
		private static int get_densityDpi(Context c) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// The new DisplayMetrics is replaced at once by the resources' own metrics, and their
			// densityDpi is returned.
			displayMetrics = c.getResources().getDisplayMetrics();
			int densityDPI = displayMetrics.densityDpi;
			return densityDPI;

		}

		@Deprecated
		private static void c_user_login_outc_clear(Context context) {
			// Blanks the stored account fields. Because loging_success_flag becomes "", get_userid
			// returns "0" afterwards. The stored id, mobile and small avatar URL written by
			// ul_login_ok are left as they are.
			PreferencesUtils.setString(context, "user_id", "");
			PreferencesUtils.setString(context, "username", "");
			PreferencesUtils.setString(context, "password", "");
			PreferencesUtils.setString(context, "password_length", "");
			PreferencesUtils.setString(context, "pic_for_user_avatar_big", "");
			PreferencesUtils.setString(context, "nickname", "");
			PreferencesUtils.setString(context, "signature", "");
			PreferencesUtils.setString(context, "online_status", "");
			PreferencesUtils.setString(context, "loging_success_flag", "");
			PreferencesUtils.setString(context, "user_info_code", "");
			PreferencesUtils.setString(context, "user_info_code", "");
			PreferencesUtils.setString(context, "invit_options_for_user", "");
			PreferencesUtils.setString(context, "invit_options_for_group", "");
			PreferencesUtils.setString(context, "gender", "");
			PreferencesUtils.setString(context, "setting_message_voice", "");
			PreferencesUtils.setString(context, "bind_mobile_type", "");
			PreferencesUtils.setString(context, "bind_sina_type", "");
			PreferencesUtils.setString(context, "bind_qq_type", "");
			PreferencesUtils.setString(context, "bind_kaixin_type", "");
			PreferencesUtils.setString(context, "bind_renren_type", "");
		}

		@Deprecated
		private static void c_user_loging_out_page(Context con) {
			// Clears only the account-number preference that ul_login_ok writes.
			PreferencesUtils.setString(con, "weme_no", "");
		}

		@Deprecated
		private static int get_screen_width(Context c) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics = c.getResources().getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;
			return screenWidth;
		}

		/****************************************
		 * 上传相关数据类包括入库
		 * 
		 ***************************************/
		public static class commit_date_server {
			/**
			 * post 提交
			 * 
			 * @param url_id
			 * @param map
			 * @param post_interface
			 */
			public static void post_commit(int url_id,
					HashMap<String, Object> map,
					final post_commit_interface post_interface) {
				// Resolves the numeric id to a URL with HttpWrapper.getWhUrl and posts map. The
				// client's error text is dropped, so callers learn only that the call failed.
				HttpClientEx.hcPost(HttpWrapper.getWhUrl(url_id), map,
						new IHttpClientPost() {
							@Override
							public void hcpoOk(String str_ok) {
								post_interface.success(str_ok);
							}

							@Override
							public void hcpoError(String errorStr) {
								post_interface.error();
							}
						});
			}

			/**
			 * get 提交的
			 * 
			 * @param url_id
			 * @param post_interface
			 */
			public static void get_commit(int url_id,
					final post_commit_interface post_interface) {
				// GET counterpart with no body, with the same forwarding of success and error.
				HttpClientEx.hcGet(HttpWrapper.getWhUrl(url_id),
						new IHttpClientGetString() {
							@Override
							public void hcgsoOk(String str_ok) {
								post_interface.success(str_ok);
							}

							@Override
							public void hcgsoError() {
								post_interface.error();
							}
						});
			}
		}

		/**
		 * c_login 实现过程的类
		 * 
		 */
		public static class c_login {
			/**
			 * 判断用户登录成功还是失败
			 * 
			 * @param c
			 * @return
			 */
			@Deprecated
			public static Boolean is_ok(Context c) {
				Boolean is_flag = false;
				String str_ok = PreferencesUtils.getStringValue(c,
						"loging_success_flag", "");
				// True only when the flag that ul_login_ok sets holds exactly "ok".
				if ("ok".equals(str_ok)) {
					is_flag = true;
				} else {
					is_flag = false;
				}
				return is_flag;
			}

			/**
			 * 获取用户信息
			 * 
			 * @param context
			 * @param userId
			 */
			public static void get_user_info(final Context context,
					final String userId) {
				// Loads a profile from the server and, when the outer status is "0", stores it
				// through save_user_info, which checks the status again. Failures are ignored, so
				// callers see the result only through the local user table.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userId);
				commit_date_server.post_commit(98, map,
						new post_commit_interface() {
							@Override
							public void success(String str_ok) {
								try {
									JSONObject json_obj = JSONUtils
											.getJSONByString(str_ok);
									if (json_obj != null) {
										String statue_str = json_obj
												.getString("status");
										if ("0".equals(statue_str)) {
											c_fun.save_user_info(context, str_ok);
										}
									}
								} catch (Exception e) {

								}
							}

							@Override
							public void error() {

							}
						});
			}

			@Deprecated
			public static Boolean user_login_sever(Context c) {
				// Replays the stored account and password, and either being empty gives false
				// without a request. hcPost here returns the body directly, so the call waits for
				// it, and an empty body means failure. On status "0" only user_id is rewritten;
				// the other profile preferences and the success flag are not.
				Boolean b_flag = false;
				HashMap<String, Object> map = new HashMap<String, Object>();
				String str_user_account = PreferencesUtils.getStringValue(c,
						"username", "");
				String str_user_password = PreferencesUtils.getStringValue(c,
						"password", "");
				if ("".equals(str_user_account) || "".equals(str_user_password)) {
					b_flag = false;
				} else {
					map.put("weme_no", str_user_account);
					map.put("password", str_user_password);
					map.put("login_machine_uuid",
							UserBehaviorMonitorHelper.get_device_id(c));
					map.put("loging_server", "yes");
					String m_ok = HttpClientEx.hcPost(
							HttpWrapper.getWhUrl(41),
							map);
					if ("".equals(m_ok)) {
						b_flag = false;
					} else {
						try {
							JSONObject o4 = JSONUtils
									.getJSONByString(m_ok);
							if (o4 == null) {
								b_flag = false;
							} else {
								String success_status = o4.getString("status");
								if (success_status != null
										&& success_status.equals("0")) {
									PreferencesUtils.setString(
											c,
											"user_id",
											o4.getJSONObject("content").getString(
													"userid"));
									b_flag = true;
								} else {
									b_flag = false;
								}
							}
						} catch (Exception e) {

						}
					}
				}
				return b_flag;
			}

			public static String user_login_new(Context c, int http_url_id,
					String account, String password_md5, String loging_server) {
				boolean flag = false;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("weme_no", account);
				String type_login = PreferencesUtils.getStringValue(c,
						"loging_type", "");
				// For loging_type "0" the hashed password is sent. For any other value, including
				// unset, the login type is sent in its place.
				if (type_login.equals("0")) {
					map.put("password", password_md5);
				} else {
					map.put("type", type_login);
				}
				map.put("login_machine_uuid", UserBehaviorMonitorHelper.get_device_id(c));
				map.put("loging_server", loging_server);
				map.put("cur_version", "1.0.0");
				String m_ok = HttpClientEx.hcPost(
						HttpWrapper.getWhUrl(http_url_id), map);
				// An empty body is recorded as loging_type_error "3"; ul_login_ok records the
				// other error kinds.
				if ("".equals(m_ok)) {
					PreferencesUtils.setString(c, "loging_type_error", "3");
					flag = false;
				} else if (!"".equals(m_ok)) {
					// The login times and the server-time request run for any non-empty body, also
					// when the login itself was rejected.
					flag = ul_login_ok(c, m_ok);
					c_fun.set_login_time(c);
					// 登录后立马获取服务器系统时间
					ServerTimeHelper got=ServerTimeHelper.getInstance(c);
					got.sendGetServerTimeRequest();					
				}
				String m_ok_str = "";
				// The raw body is returned only when ul_login_ok accepted it; otherwise the result
				// is "".
				if(!flag){
					m_ok_str = "";
				}else{
					m_ok_str = m_ok;
				}
				return m_ok_str;
			}

			/**
			 * 用户登录
			 * 
			 * @param c
			 * @param http_url_id
			 * @param account
			 * @param password_md5
			 * @param loging_server
			 * @param i_loging
			 */
			public static void user_loging(final Context c,
					final int http_url_id, final String account,
					final String password_md5, final String loging_server,
					final post_commit_interface i_loging) {
				// Runs user_login_new off the main thread. m_ok_str is written in doInBackground
				// and read in onPostExecute, which runs after it on the main thread. A non-empty
				// body means success and is handed to i_loging.success.
				AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
					String m_ok_str = "";
					@Override
					protected Void doInBackground(Void... params) {
						m_ok_str = user_login_new(c, http_url_id, account,
								password_md5, loging_server);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if (m_ok_str.length() > 0) {
							i_loging.success(m_ok_str);
						} else {
							i_loging.error();
						}
					}
				};
				// Each call creates a new task, since one AsyncTask instance can be executed only
				// once.
				at.execute();
			}

			/**
			 * 保存用户信息 在xml中
			 * 
			 * @param c
			 * @param str
			 * @return
			 */
			public static Boolean ul_login_ok(final Context c, String str) {
				// On status "0", copies each profile field from content into preferences, records
				// the admin user ids, stores the profile row, starts the pull notification service
				// and returns true. Each getString throws on a missing key. The outer catch then
				// returns false, and preferences already written stay written.
				try {
					if (str == null || "".equals(str)) {
						return false;
					}
					JSONObject jon_str = JSONUtils
							.getJSONByString(str);
					if (jon_str == null) {
						return false;
					}
					String success_status = jon_str.getString("status");

					if (success_status != null && success_status.equals("0")) {
						JSONObject jo = jon_str.getJSONObject("content");
						String userId = jo.getString("userid");
						String nickname = jo.getString("nickname");
						// An empty nickname is replaced by the id field, so the nickname slot
						// falls back to the id.
						if ("".equals(nickname) || nickname.length() <= 0) {
							nickname = jo.getString("weme_id");
						}
						PreferencesUtils.setString(c, "user_id", userId);
						PreferencesUtils.setString(c, "weme_no",
								jo.getString("weme_no"));
						PreferencesUtils.setString(c, "mobile",
								jo.getString("mobile"));
						PreferencesUtils.setString(c, "pic_for_user_avatar",
								jo.getString("pic_for_user_avatar"));
						PreferencesUtils.setString(c,
								"pic_for_user_avatar_big",
								jo.getString("pic_for_user_avatar_big"));
						PreferencesUtils.setString(c, "nickname", nickname);
						PreferencesUtils.setString(c, "signature",
								jo.getString("signature"));
						PreferencesUtils.setString(c, "online_status",
								jo.getString("online_status"));
						PreferencesUtils.setString(c, "weme_team_id",
								jo.getString("weme_team_id"));
						PreferencesUtils.setString(c, "new_friend_id",
								jo.getString("new_friend_id"));
						PreferencesUtils.setString(c, "loging_success_flag",
								"ok");
						PreferencesUtils.setString(c, "weme_id",
								jo.getString("weme_id"));
						PreferencesUtils.setString(c,
								" mobile_wemeid_type",
								jo.getString("mobile_wemeid_type"));
						PreferencesUtils.setString(c, "bind_mobile_phone",
								jo.getString("mobile"));
						PreferencesUtils.setString(c, "bind_mobile_type",
								jo.getString("bind_mobile_type"));
						PreferencesUtils.setString(c, "first_run2",
								jo.getString("first_run"));
						if ("1".equals(jo.getString("bind_mobile_type"))) {
							PreferencesUtils.setString(c, "bind_mobile_phone",
									jo.getString("mobile"));
						}
						PreferencesUtils.setString(c, "bind_sina_type",
								jo.getString("bind_sina_type"));
						PreferencesUtils.setString(c, "bind_qq_type",
								jo.getString("bind_qq_type"));
						PreferencesUtils.setString(c, "bind_kaixin_type",
								jo.getString("bind_kaixin_type"));
						PreferencesUtils.setString(c, "bind_renren_type",
								jo.getString("bind_renren_type"));
						PreferencesUtils.setString(c, "user_info_code",
								jo.getString("user_url_for_zbar"));
						PreferencesUtils.setString(c, "gender",
								jo.getString("gender"));
						PreferencesUtils.setString(c, "address_province",
								jo.getString("address_province"));
						PreferencesUtils.setString(c, "address_city",
								jo.getString("address_city"));
						if ("1".equals(jo.getString("send_main_posts_flag"))) {
							PreferencesUtils.setString(c,
									"user_frist_send_message_show",
									userId + "ok");
						}
						// Joins the admin user ids with commas and trims the trailing one: ids 5
						// and 9 give "5,9," and then "5,9". The preference is written only when
						// the list is non-empty, so an earlier value survives an empty list.
						JSONArray system_admin_info = jo
								.getJSONArray("user_system_admin_info");
						String user_admin_info = "";
						for (int i = 0; i < system_admin_info.length(); i++) {
							JSONObject obje_admin_info = system_admin_info
									.getJSONObject(i);
							user_admin_info = user_admin_info
									+ obje_admin_info.getString("userid") + ",";
						}
						if (!"".equals(user_admin_info)) {

							user_admin_info = user_admin_info.substring(0,
									user_admin_info.length() - 1);
							PreferencesUtils.setString(c, "weme_id_high_how",
									user_admin_info);
						}

						BeanUserInfoOneItem user_one = new BeanUserInfoOneItem();
						user_one.parse_data(jo.toString());
						c_db_help_user_info.user_inser_info_2_db(c, user_one);
						c.startService(new Intent(c,
								Weme_PullNotifyCenterService.class));
						return true;

					} else {
						try {
							// Rejected login: the error id is mapped into loging_type_error. For
							// type "0", 41.1 and 41.2 give "1" and 41.3 and 41.4 give "2". For
							// other types, 49.1 gives "4" and 49.2 gives "2". Any other id leaves
							// the preference unchanged.
							String kk = jon_str.getString("id");
							String type_lonitn = PreferencesUtils
									.getStringValue(c, "loging_type", "");
							if (type_lonitn.equals("0")) {
								if (kk != null && "41.1".equals(kk)
										|| "41.2".equals(kk)) {
									PreferencesUtils.setString(c, "loging_type_error","1");
								} else if (kk != null && "41.3".equals(kk)
										|| "41.4".equals(kk)) {
									PreferencesUtils.setString(c, "loging_type_error","2");
								}
							} else {
								if (kk != null && "49.1".equals(kk)) {
									PreferencesUtils.setString(c, "loging_type_error","4");
								} else if (kk != null && "49.2".equals(kk)) {
									PreferencesUtils.setString(c, "loging_type_error","2");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				} catch (Exception e) {
					 e.printStackTrace();
				}
				return false;

			}

			/**
			 * 从配置中获取当前登录用户的 userid，未登录时返回 "0"
			 * 
			 * @return
			 */
			public static String get_userid(Context c) {
				// Even after a logout that blanked the flag, user_id may still hold an id, but the
				// flag check returns "0". A stored id that is empty or the text "null" also gives
				// "0".
				String user_id = "0";
				if (c != null) {
					String str_ok = PreferencesUtils.getStringValue(c,
							"loging_success_flag", "");
					if ("ok".equals(str_ok)) {
						user_id = PreferencesUtils.getStringValue(c, "user_id", "");
					}
				}
				if (user_id == null || user_id.length() < 0
						|| user_id.equals("null") || user_id.equals("")) {
					user_id = "0";
				}
				return user_id;
			}
		}
	}

	/**
	 * 上传文件
	 * 
	 */
	public static class c_thirds_head_upload {
		/**
		 * 下载第三方头像，下载成功后上传
		 * 
		 * @param user_id
		 *            用户id
		 * @param head_url_big
		 *            头像地址
		 */
		public static void thirds_head_down(Context c, String user_id,
				String head_url_big) {
			// Downloads the image through BitmapHelper and starts the upload at attempt 0 only
			// when the returned path names an existing, non-empty file. Otherwise nothing is
			// uploaded.
			String path = BitmapHelper.loadByUrlBase(head_url_big);
			if (!"".equals(path) && path.length() > 0) {
				File file = new File(path);
				if (file.exists()) {
					long fil_length = file.length();
					if (fil_length > 0) {
						thirds_head_upload(user_id, head_url_big, 0);
					}
				}
			}
		}

		// 上传头像，失败时最多重试到第3次
		public static void thirds_head_upload(final String user_id,
				final String head_url_big, final int i_upload_number) {
			// Each call, retries included, creates its own pool of five threads, and the pool is
			// used only to launch the next attempt.
			final ExecutorService m_o_executorService = Executors
					.newFixedThreadPool(5);
			if (head_url_big != null && !"".equals(head_url_big)
					&& head_url_big.length() > 0) {
				// Uploads the cached local copy of head_url_big, so the file must already be
				// stored under the path that BitmapHelper maps that URL to.
				final String local_paht_str = BitmapHelper
						.getLocalPathByUrl(head_url_big);
				c_http_client_ex.hc_post_file(local_paht_str,
						new IHttpClientUploadingStatus() {
							@Override
							public void hcusUploading(
									Long l_current_uploaed_bytes,
									Long l_total_bytes, Object extra_obj) {

							}

							@Override
							public void hcusUploadingCompleted(String s_ok,
									Object extra_obj) {
								try {
									if (!"".equals(s_ok)) {
										JSONObject json_obj = JSONUtils
												.getJSONByString(s_ok);
										if (json_obj != null) {
											JSONObject js = new JSONObject(s_ok);
											// On a parseable reply, content.url is the server's
											// image URL and is sent to c_user_commit_head_url. A
											// reply without it throws and goes to the retry in the
											// catch.
											String m_svr_small_img_path = js
													.getJSONObject("content")
													.getString("url")
													.toString();
											if (m_svr_small_img_path != null
													&& !""
															.equals(m_svr_small_img_path)) {
												c_user_commit_head_url(user_id,
														m_svr_small_img_path);
											}
										} else {
											// Attempts are numbered 0, 1 and 2, and a retry
											// happens only while attempt + 1 < 3, so there are at
											// most three uploads. Example: when attempt 2 fails, 2
											// + 1 = 3 is not below 3, so it stops. This branch
											// starts the next attempt directly in the callback,
											// while the other failure paths hand it to the
											// executor.
											int i_upload_numbers = i_upload_number + 1;
											if (i_upload_numbers < 3) {
												thirds_head_upload(user_id,
														head_url_big,
														i_upload_numbers);
											}
										}
									} else {
										if (i_upload_number + 1 < 3) {
											m_o_executorService
													.execute(new Runnable() {
														@Override
														public void run() {
															thirds_head_upload(
																	user_id,
																	head_url_big,
																	i_upload_number + 1);
														}
													});
										}
									}
								} catch (Exception e) {
									if (i_upload_number + 1 < 3) {
										m_o_executorService
												.execute(new Runnable() {
													@Override
													public void run() {
														thirds_head_upload(
																user_id,
																head_url_big,
																i_upload_number + 1);
													}
												});
									}
								}
							}

							@Override
							public void hcusUploadingError(Object extra_obj) {
								if (i_upload_number + 1 < 3) {
									m_o_executorService
											.execute(new Runnable() {
												@Override
												public void run() {
													thirds_head_upload(
															user_id,
															head_url_big,
															i_upload_number + 1);
												}
											});
								}
							}
						}, null);
			}
		}

		/**
		 * 提交用户头像url
		 * 
		 * @param user_id
		 * @param head_url
		 */
		public static void c_user_commit_head_url(String user_id,
				String head_url) {
			// Sends the same URL as both the small and the big avatar. The reply is ignored.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", user_id);
			map.put("pic_for_user_avatar", head_url);
			map.put("pic_for_user_avatar_big", head_url);
			c_fun.commit_date_server.post_commit(
					7, map,
					new post_commit_interface() {
						@Override
						public void success(String str_ok) {

						}

						@Override
						public void error() {

						}
					});
		}
	}

	/**
	 * 手机通知做的
	 * 
	 */
	public static class c_notification {
		public static void show_notify_information(Context c,
				String str_message_id, Bitmap bitmap,
				String str_notify_ticker_text, String str_notify_title,
				String str_notify_content, Class<? extends Activity> classx,
				int n_icon_in_notify, Integer n_notify_by_sound) {
			// Marks in preferences that a notification is showing, then builds it. An API below 11
			// goes to lowNotification; newer versions use a custom RemoteViews layout.
			PreferencesUtils.setString(c, "weme_notify_exist", "yes");
			if (Build.VERSION.SDK_INT < 11) {
				lowNotification(c, str_message_id, bitmap,
						str_notify_ticker_text, str_notify_title,
						str_notify_content, classx, n_icon_in_notify,
						n_notify_by_sound);
			} else {
				Intent notificationIntent = new Intent(c, classx);
				notificationIntent.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIntent.putExtra("type", "notification");
				notificationIntent.putExtra("notify_message_id", str_message_id);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
				// notification aimed at the same activity and replaces its extras, so a tap opens
				// the latest message id.
				PendingIntent contentIntent = PendingIntent.getActivity(c,
						0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new Notification(
						n_icon_in_notify,
						str_notify_ticker_text,
						System.currentTimeMillis());
				// n_notify_by_sound selects the feedback: 0 gives sound and vibration, 1 sound
				// only, 2 vibration only, and 3 or any other value none. It must not be null,
				// since intValue is called on it.
				if (n_notify_by_sound.intValue() == 0) {
					notification.defaults |= Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE;
				} else if (n_notify_by_sound.intValue() == 1) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				} else if (n_notify_by_sound.intValue() == 2) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				} else if (n_notify_by_sound.intValue() == 3) {

				}

				// Lights and auto-cancel are added whatever the sound choice. ledOnMS 1 with
				// ledOffMS 0 asks for a light that stays on.
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动取消
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 1; // 闪光时间，毫秒
				notification.ledOffMS = 0;
				notification.tickerText = str_notify_ticker_text;
				notification.contentView = new RemoteViews(
						c.getPackageName(),
						ResourceUtils.getResId(c, "layout",
								"weme_notify"));
				// Without a bitmap, the team head drawable fills the picture slot.
				if (bitmap == null) {
					notification.contentView
							.setImageViewResource(
									ResourceUtils.getResId(
											c, "id",
											"weme_id_notify_user_picture"),
									ResourceUtils.getResId(
											c, "drawable",
											"weme_team_head"));
				} else {
					notification.contentView.setImageViewBitmap(ResourceUtils.getResId(c, "id",
							"weme_id_notify_user_picture"), bitmap);
				}
				notification.contentView.setTextViewText(ResourceUtils
						.getResId(c, "id",
								"weme_id_notify_user_title"),
						str_notify_title);
				// The content line is hidden when it is empty. str_notify_content must not be
				// null, since isEmpty is called on it.
				if (str_notify_content.isEmpty()) {
					notification.contentView.setViewVisibility(
							ResourceUtils.getResId(c, "id",
									"weme_id_notify_user_content"),
							View.GONE);
				} else {
					notification.contentView.setViewVisibility(
							ResourceUtils.getResId(c, "id",
									"weme_id_notify_user_content"),
							View.VISIBLE);
				}
				notification.contentView.setTextViewText(ResourceUtils
						.getResId(c, "id",
								"weme_id_notify_user_content"),
						str_notify_content);
				// The time shown is the build time, formatted as HH:mm in the default locale.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm", Locale.getDefault());
				String str_time = formatter
						.format(new Date(System
								.currentTimeMillis()));
				notification.contentView.setTextViewText(ResourceUtils
						.getResId(c, "id", "weme_id_nofify_time"),
						str_time);

				notification.contentIntent = contentIntent;

				// 首先得到NotificationManager，这是一个系统Service
				NotificationManager notificationManager = (NotificationManager) c
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Math.round(0) is 0, so every notification uses id 0 and replaces the one before
				// it.
				notificationManager.notify(
						Math.round(0), // 通知ID
						notification);
			}

		}

		private static void lowNotification(Context c,
				String str_message_id, Bitmap bitmap,
				String str_notify_ticker_text, String str_notify_title,
				String str_notify_content, Class<? extends Activity> classx,
				int n_icon_in_notify, Integer n_notify_by_sound) {
			// Older-platform path: the same intent, PendingIntent, sound choice and light settings
			// as above, but with the standard layout filled through setLatestEventInfo.
			Intent notificationIntent = new Intent(c, classx);
			notificationIntent.addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("type", "notification");
			notificationIntent.putExtra("notify_message_id", str_message_id);

			PendingIntent contentIntent = PendingIntent.getActivity(c,
					0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(n_icon_in_notify,
					str_notify_ticker_text, System.currentTimeMillis());
			if (n_notify_by_sound.intValue() == 0) {
				notification.defaults |= Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
			} else if (n_notify_by_sound.intValue() == 1) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else if (n_notify_by_sound.intValue() == 2) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (n_notify_by_sound.intValue() == 3) {

			}

			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动取消
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 1; // 闪光时间，毫秒
			notification.ledOffMS = 0;
			notification.tickerText = str_notify_ticker_text;
			// The small icon is set to the team head drawable here, replacing the n_icon_in_notify
			// passed to the constructor.
			notification.icon = ResourceUtils.getResId(c, "drawable",
					"weme_team_head");
			notification.setLatestEventInfo(c, str_notify_title,
					str_notify_content, contentIntent);

			// 首先得到NotificationManager，这是一个系统Service
			NotificationManager notificationManager = (NotificationManager) c
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the same id 0 as the newer path, so notifications from either path replace each
			// other.
			notificationManager.notify(
					Math.round(0), // 通知ID
					notification);
		}
	}

}
