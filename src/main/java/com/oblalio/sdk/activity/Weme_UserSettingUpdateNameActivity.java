/*
 * Edits the user's nickname with a limit of 16 units, where a character matched by
 * CharHelper.isChineseByREG counts 2 and any other counts 1. The starting text is the intent extra
 * "nickname" or, when that is empty, the stored preference of the same key. The text watcher
 * updates the remaining-units counter, cuts over-long input at the point found by
 * get_edt_length_str, and turns the save button on or off through resetSaveEnable. Saving strips
 * all whitespace, compares the result with the nickname field, and then either calls
 * updateNickname, shows an empty-input tip, or exits.
 */
package com.oblalio.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

public class Weme_UserSettingUpdateNameActivity extends Activity {
    private TextView titleTex;
    private ImageView backImg;
    private RelativeLayout saveBtn;
    private EditText updateNameInput;
    private TextView leftNumberTex;

    private String nickname;
    /**
     * The name being edited, filled in onCreate and overwritten with the cleaned input on save.
     */
    private String name = "";

    /**
     * Used for the starting counter, while the text watcher and get_edt_length_str use a literal
     * 16, so all three must change together.
     */
    private final int maxCharater = 16;

    public ProgressDialog progressDialog;
    int resId;
    private LinearLayout rightOkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resId = ResourceUtils.getResId(this, "layout", "weme_user_user_info_setting_upname");
        setContentView(resId);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        name = getIntent().getStringExtra("nickname");
        // getStringExtra gives null when the extra is absent; TextUtils.isEmpty covers both null
        // and "".
        if (TextUtils.isEmpty(name)) {
            name = PreferencesUtils.getStringValue(
                    Weme_UserSettingUpdateNameActivity.this, "nickname", "");
        }

        initView();
        initListener();
    }

    public void initView() {
        resId = ResourceUtils.getResId(this, "id", "weme_id_title_left_show_tv");
        titleTex = (TextView) findViewById(resId);
        resId = ResourceUtils.getResId(this, "id", "weme_id_info_update_name");
        updateNameInput = (EditText) findViewById(resId);
        resId = ResourceUtils.getResId(this, "id", "weme_id_title_left_change_img");
        backImg = (ImageView) findViewById(resId);
        resId = ResourceUtils.getResId(this, "id", "weme_id_input_nums");
        leftNumberTex = (TextView) findViewById(resId);
        resId = ResourceUtils.getResId(this, "id", "weme_id_comm_title_right_rl");
        saveBtn = (RelativeLayout) findViewById(resId);
        resId = ResourceUtils.getResId(this, "id", "weme_id_title_right_succeed_btn");
        ((Button) findViewById(resId)).setVisibility(View.GONE);
        resId = ResourceUtils.getResId(this, "id", "weme_id_title_right_succeed_ll");
        rightOkLayout = (LinearLayout) findViewById(resId);
        rightOkLayout.setVisibility(View.VISIBLE);
        resId = ResourceUtils.getResId(this, "string", "weme_setting_title_my_updatename");
        titleTex.setText(getResources().getString(resId));

        resId = ResourceUtils.getResId(this, "drawable", "weme_comm_back");
        backImg.setImageResource(resId);
        updateNameInput.setText(name);
        // Puts the cursor after the last character of the prefilled name.
        updateNameInput.setSelection(name.length());
        // For example, "ab" uses 2 units and leaves 14.
        int len = maxCharater - getInputLength(name);
        leftNumberTex.setText(len + "");
        resetSaveEnable();
    }

    private void initListener() {
        resId = ResourceUtils.getResId(this, "id", "weme_id_title_left_back_rl");
        findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneHelper.inputMethodHide(Weme_UserSettingUpdateNameActivity.this);
                WindowHelper.exitActivity(Weme_UserSettingUpdateNameActivity.this);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = updateNameInput.getText().toString();
                name = name.trim();
                // "\\s*" removes every whitespace character, including inner ones, so "a b" is
                // saved as "ab".
                name = name.replaceAll("\\s*", "");
                if (!name.equals(nickname)) {
                    if (name != null && !"".equals(name) && name.length() > 0) {
                        updateNickname();
                    } else { // 关于输入为空的情况
                        resId = ResourceUtils.getResId(Weme_UserSettingUpdateNameActivity.this, "string", "weme_updatename_show_null");
                        WindowHelper.showTips(getApplicationContext(),
                                getResources().getString(resId));
                    }
                } else {
                    WindowHelper.exitActivity(Weme_UserSettingUpdateNameActivity.this);
                }
            }
        });
        updateNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) { // 键盘事件
                if (s.toString().length() <= 0) {
                    leftNumberTex.setText(16 + "");
                } else {
                    // For example, seven Chinese characters and three Latin ones use 17 units,
                    // giving -1 and a cut.
                    int i = 16 - getInputLength(s.toString());
                    if (i == 0) {
                        leftNumberTex.setText("0");
                    } else if (i < 0) {
                        leftNumberTex.setText("0");
                        int y = get_edt_length_str(s.toString());
                        // Setting text inside afterTextChanged runs this watcher again on the
                        // shortened text. That pass finds a count of 0 or more, sets the counter
                        // and updates the save button.
                        updateNameInput.setText(s.toString().substring(0, y));
                        updateNameInput.setSelection(updateNameInput.getText().toString().length());
                    } else if (i > 0) {
                        leftNumberTex.setText(i + "");
                    }
                }
                resetSaveEnable();
            }
        });
    }

    //重置保存按钮的状态
    private void resetSaveEnable() {
        // Save is enabled only while the box holds at least one character; the background swap
        // shows that state.
        if (updateNameInput.getText().toString() == null || "".equals(updateNameInput.getText().toString())) {
            saveBtn.setEnabled(false);
            resId = ResourceUtils.getResId(Weme_UserSettingUpdateNameActivity.this, "color", "weme_transparent");
            rightOkLayout.setBackgroundResource(resId);
        } else {
            saveBtn.setEnabled(true);
            resId = ResourceUtils.getResId(Weme_UserSettingUpdateNameActivity.this, "drawable", "weme_comm_right_btn_green_bg");
            rightOkLayout.setBackgroundResource(resId);
        }
    }

    //修改昵称
    private void updateNickname() {

    }

    @Override
    public void onBackPressed() {
        WindowHelper.exitActivity(Weme_UserSettingUpdateNameActivity.this);
    }

    @Override
    protected void onDestroy() {
        dimiss_progress_dialog();
        super.onDestroy();
    }

    //得到输入字符的长度
    public int getInputLength(String str) {
        // Takes the string one UTF-16 unit at a time, so each half of a surrogate pair is tested
        // on its own.
        int lenth = 0;
        for (int i = 0; i < str.length(); i++) {
            if (CharHelper.isChineseByREG(str.substring(i, i + 1))) {
                lenth += 2;
            } else {
                lenth += 1;
            }
        }
        return lenth;
    }

    public void dimiss_progress_dialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns the index of the first character that would take the total past 16. For example, 15
     * Latin characters followed by a Chinese one stop at index 15, since 15 + 2 > 16, and the
     * result keeps 15 units.
     */
    public int get_edt_length_str(String str) { // 截断位置，使长度不超过16
        int str_length = 0;
        int y = 0;
        loop: for (int i = 0; i < str.length(); i++) {
            int char_length = CharHelper.isChineseByREG(str.substring(i, i + 1)) ? 2 : 1;
            if (str_length + char_length <= 16) {
                str_length += char_length;
            } else {
                y = i;
                break loop;
            }
            // Records the last index that fit. This value is returned only when the loop reaches
            // the end of the string without going over.
            y = i;
        }
        return y;
    }
}
