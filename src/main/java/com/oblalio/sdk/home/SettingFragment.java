/*
 * Settings screen of the home menu: it inflates a layout looked up by resource name and wires each
 * row so that tapping the row toggles its checkbox. Each checkbox listener saves the choice
 * through PreferencesUtils and records an operation code through UserOperationDao.
 * onActivityCreated first runs init, which finds the views and attaches all listeners, and then
 * initData, which sets each checkbox from PhoneHelper. Because the listeners already exist at that
 * point, any checkbox whose restored state differs from its current one runs its listener at once.
 * The feedback and about rows open other activities, and onBarViewCreate supplies a title bar
 * whose close button calls backToGame on the host.
 */
package com.oblalio.sdk.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * 描述 设置界面
 */
public class SettingFragment extends BaseMenuFragment {

	/**
	 * Host activity captured in onActivityCreated; init uses it for every resource-id lookup,
	 * while the listeners call getActivity() again when they fire.
	 */
	private Context context;
	private View bandAccountBtn;
	private View aboutBtn;
	private View feedbackBtn;
	private View sessionMsgSoundBtn;
	private CheckBox sessionMsgSoundCheck;
	private View sessionMsgShakeBtn;
	private CheckBox sessionMsgShakeCheck;
	private View discussMsgSoundBtn;
	private CheckBox discussMsgSoundCheck;
	private View discussMsgShakeBtn;
	private CheckBox discussMsgShakeCheck;
	private View dnaBtn;
	private CheckBox dnaCheck;
	private TextView bandAccountTex;

	/**
	 * Inflates with a null parent, so the container's layout parameters are not applied to the
	 * root; the layout is found by name at runtime rather than through a generated R constant.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResourceUtils.getResId(getActivity(), "layout",
				"weme_setting_fragment"), null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// init must run before initData: initData calls setChecked on the checkboxes that init
		// looks up, and the listeners that init attaches are what save a changed state.
		init();
		initData();
	}

	/**
	 * Looks up each row and checkbox by resource name and attaches listeners; every getView() call
	 * here needs the fragment's view, which exists once onCreateView has returned it.
	 */
	private void init() {
		// 绑定账号
		bandAccountBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_band_acc"));
		bandAccountTex = (TextView) getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_band_acc_tex"));
		// Binding the account only records operation code 6001; no screen is opened and nothing is
		// written to preferences.
		bandAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(getActivity(), 6001);
			}
		});
		// 会话-提示声
		sessionMsgSoundBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_session_sound"));
		sessionMsgSoundCheck = (CheckBox) getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_session_sound_check"));
		// The row and its checkbox are separate views; the row's click only flips the checkbox, so
		// all saving happens in the checkbox listener below, whether the user taps the row or the
		// box itself.
		sessionMsgSoundBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sessionMsgSoundCheck.setChecked(!sessionMsgSoundCheck
						.isChecked());
			}
		});
		sessionMsgSoundCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unlike the other three sound and vibration switches, this one records
						// its operation code before writing the preference.
						UserOperationDao.save2DBEX(getActivity(), 6002);
						// Checked stores an empty string under is_message_show_session and
						// unchecked stores the user id followed by "ok", so user id 42 gives
						// "42ok"; initData restores the box through
						// PhoneHelper.isNeedShowVoiceBySession rather than by reading this key
						// here.
						if (isChecked) {
							PreferencesUtils.setString(getActivity(),
									"is_message_show_session", "");
						} else {
							PreferencesUtils.setString(getActivity(),
									"is_message_show_session", UserHelper
											.getUserid(getActivity()) + "ok");
						}
					}
				});
		// 会话-通知震动
		sessionMsgShakeBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_session_shake"));
		sessionMsgShakeCheck = (CheckBox) getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_session_shake_check"));
		sessionMsgShakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sessionMsgShakeCheck.setChecked(!sessionMsgShakeCheck
						.isChecked());
			}
		});
		sessionMsgShakeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same encoding as the sound switch, under is_voice_show_session: an empty
						// string when checked, the user id plus "ok" when unchecked.
						if (isChecked) {
							PreferencesUtils.setString(getActivity(),
									"is_voice_show_session", "");
						} else {
							PreferencesUtils.setString(getActivity(),
									"is_voice_show_session", UserHelper
											.getUserid(getActivity()) + "ok");
						}
						UserOperationDao.save2DBEX(getActivity(), 6003);
					}
				});
		// 讨论组-提示声
		discussMsgSoundBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_discuss_sound"));
		discussMsgSoundCheck = (CheckBox) getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_discuss_sound_check"));
		discussMsgSoundBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				discussMsgSoundCheck.setChecked(!discussMsgSoundCheck
						.isChecked());
			}
		});
		discussMsgSoundCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Group-chat counterpart of the session sound switch, using the key
						// is_message_show without the _session suffix.
						if (isChecked) {
							PreferencesUtils.setString(getActivity(),
									"is_message_show", "");
						} else {
							PreferencesUtils.setString(getActivity(),
									"is_message_show",
									UserHelper.getUserid(getActivity()) + "ok");

						}
						UserOperationDao.save2DBEX(getActivity(), 6004);

					}
				});
		// 讨论组-通知震动
		discussMsgShakeBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_discuss_shake"));
		discussMsgShakeCheck = (CheckBox) getView().findViewById(
				ResourceUtils.getResId(context, "id",
						"weme_setting_discuss_shake_check"));
		discussMsgShakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				discussMsgShakeCheck.setChecked(!discussMsgShakeCheck
						.isChecked());
			}
		});
		discussMsgShakeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Uses is_voice_show, with the same encoding as the other switches: an
						// empty string when checked, the user id plus "ok" when unchecked.
						if (isChecked) {
							PreferencesUtils.setString(getActivity(),
									"is_voice_show", "");
						} else {
							PreferencesUtils.setString(getActivity(),
									"is_voice_show",
									UserHelper.getUserid(getActivity()) + "ok");

						}
						UserOperationDao.save2DBEX(getActivity(), 6005);

					}
				});
		// 掌纹开关
		dnaBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id", "weme_setting_dna"));
		dnaCheck = (CheckBox) getView().findViewById(
				ResourceUtils.getResId(context, "id", "weme_setting_dna_check"));
		dnaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dnaCheck.setChecked(!dnaCheck.isChecked());
			}
		});
		// Here both states embed the user id: checked stores id + "ok" + 2 and unchecked stores id
		// + "ok" + 0, so for user id 42 the values are "42ok2" and "42ok0"; the int is appended by
		// string concatenation, not added.
		dnaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					PreferencesUtils.setString(
							getActivity(),
							"is_message_need_show_type",
							UserHelper.getUserid(getActivity()) + "ok"
									+ 2);

				} else {
					PreferencesUtils.setString(
							getActivity(),
							"is_message_need_show_type",
							UserHelper.getUserid(getActivity()) + "ok"
									+ 0);

				}
				UserOperationDao.save2DBEX(getActivity(), 6006);

			}
		});
		// 反馈建议
		feedbackBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id", "weme_setting_feedback"));
		// The activity is started through WindowHelper.enterNextActivity and the operation code is
		// recorded afterwards, on the same click.
		feedbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), FeedbackActivity.class);
				WindowHelper.enterNextActivity(getActivity(), i);
				UserOperationDao.save2DBEX(getActivity(), 6007);
			}
		});
		// 关于我们
		aboutBtn = getView().findViewById(
				ResourceUtils.getResId(context, "id", "weme_setting_about"));
		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), AboutActivity.class);
				WindowHelper.enterNextActivity(getActivity(), i);
				UserOperationDao.save2DBEX(getActivity(), 6008);
			}
		});
	}

	/**
	 * Restores the switch states from PhoneHelper. setChecked fires a checkbox's listener only
	 * when the value actually changes, so a restored state that differs from the current one
	 * rewrites that preference and records its operation code, just as a tap would.
	 */
	private void initData() {
		// 群提示声
		discussMsgSoundCheck.setChecked(PhoneHelper
				.isNeedShowVoice(getActivity()));
		// 群提示震
		discussMsgShakeCheck.setChecked(PhoneHelper
				.isNeedVibrate(getActivity()));
		// 单聊提示声
		sessionMsgSoundCheck.setChecked(PhoneHelper
				.isNeedShowVoiceBySession(getActivity()));
		// 单聊震动
		sessionMsgShakeCheck.setChecked(PhoneHelper
				.isNeedVibrateBySession(getActivity()));
		// 掌纹开关
		if (PhoneHelper.isShowMessage(getActivity()).equals("2")) {
			// Only an exact "2" from PhoneHelper.isShowMessage turns the switch on, and any other
			// string turns it off; the equals call needs isShowMessage to return a non-null value.
			dnaCheck.setChecked(true);
		} else {
			dnaCheck.setChecked(false);
		}

	}

	/**
	 * Builds the title bar for this menu page; the close button casts the host to HomeNewActivity,
	 * so this fragment must be hosted by that activity or the click throws ClassCastException.
	 */
	@Override
	public View onBarViewCreate() {
		View view = LayoutInflater.from(getActivity()).inflate(
				ResourceUtils.getResId(getActivity(), "layout", "weme_h_setting_bar"),
				null);
		view.findViewById(
				ResourceUtils.getResId(getActivity(), "id", "weme_id_setting_close"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((HomeNewActivity) getActivity()).backToGame();
					}
				});
		return view;
	}
}
