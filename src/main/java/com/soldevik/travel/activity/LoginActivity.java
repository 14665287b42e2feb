/*
 * Phone login with a verification code. The user may change the area code through
 * SelectCountryActivity, which returns it via onActivityResult. The user then asks the controller
 * for a code and logs in with phone, area code, code and an optional invitation code. On success
 * LoginSuccess writes the user to the prefs and the local database, starts the chat connection,
 * broadcasts the change to the main screen and returns RESULT_OK to the caller. Every request uses
 * the current areaCode field.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.controller.LoginActivityController;
import com.soldevik.travel.db.TravelDBProvider;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.rong.imkit.RongIM;

/**
 * 手机验证码登录：区号、手机号、验证码、邀请码（选填）
 */
public class LoginActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    /**
     * Lets onActivityResult tell the country picker's answer apart from other results.
     */
    private static final int REQUESTCODE_COUNTRY = 1101;

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.edit_invitation)
    EditText editInvitation;

    private LoginActivityController controller;
    /**
     * Starts as "86" and changes only when the country picker returns RESULT_OK with data.
     */
    private String areaCode = "86";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.mine_login));
        titlebar.setOnItemClickListener(this);
        tvAreaCode.setText("+" + areaCode);
        controller = new LoginActivityController(this);
    }

    @OnClick({R.id.tv_area_code, R.id.btn_get_code, R.id.btn_login})
    public void onViewClicked(View view) {
        // Read and trimmed once before the switch, so input made only of spaces counts as empty
        // for both buttons.
        String phone = editPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_area_code:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), REQUESTCODE_COUNTRY);
                break;
            case R.id.btn_get_code:
                // Only checks for emptiness; the phone format is not checked here.
                if (phone.equals("")) {
                    showToast(getResources().getString(R.string.login_phone_hint));
                } else {
                    controller.GetVerifyCode(phone, areaCode);
                }
                break;
            case R.id.btn_login:
                String code = editCode.getText().toString().trim();
                // The invitation code is optional and may be passed as an empty string.
                if (phone.equals("") || code.equals("")) {
                    showToast(getResources().getString(R.string.login_code_hint));
                } else {
                    controller.Login(phone, areaCode, code, editInvitation.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * A known phone has no use for an invitation code.
     */
    public void disableCode() {
        editInvitation.setText("");
        editInvitation.setVisibility(View.GONE);
    }

    /**
     * Keeps the user in the prefs that the other screens read, saves the profile, connects chat
     * and tells the caller and the Mine tab that the login succeeded.
     */
    public void LoginSuccess(User user) {
        // Other screens look these values up by the same key strings, so a renamed key would leave
        // them reading nothing.
        SharePreferenceUtil.putInfo("userId", user.user_id);
        SharePreferenceUtil.putInfo("userType", user.user_type);
        SharePreferenceUtil.putInfo("userToken", user.ry_token);
        SharePreferenceUtil.putInfo("userNickname", user.nickname);
        SharePreferenceUtil.putInfo("userAvatar", user.avatar);
        SharePreferenceUtil.putInfo("userSex", user.sex);
        // A null city is stored as an empty string.
        SharePreferenceUtil.putInfo("userCountry", user.city_name == null ? "" : user.city_name);
        SharePreferenceUtil.putInfo("userTag", firstTag(user.attribute));
        SharePreferenceUtil.putInfo("follow_count", user.follow_count);
        SharePreferenceUtil.putInfo("coupon_count", user.coupon_count);
        SharePreferenceUtil.putInfo("story_count", user.story_collection_count);
        SharePreferenceUtil.putInfo("service_count", user.user_characteristic_collection_num);
        SharePreferenceUtil.putInfo("user_invitation_codee", user.code);
        TravelDBProvider.getInstance().saveUserProfile(user.user_id, user.nickname, user.avatar, user.user_type, user.ry_token);
        // The connection runs in the background and its result is only logged by the callback, so
        // the login finishes without waiting for the chat to connect.
        RongIM.connect(user.ry_token, RyAppContext.getInstance().getConnectCallback());
        // This literal matches MainActivity.UPDATEUSER_RECEIVED_ACTION character for character,
        // which is what the Mine tab's receiver listens for; the two must stay identical.
        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Tells the caller through the result extra "login" that the user is now logged in.
        setResult(RESULT_OK, new Intent().putExtra("login", true));
        finish();
    }

    /**
     * Returns the first non-empty tag in a JSON list of attributes, or an empty string. Only text
     * starting with "[" is parsed, so null or an object gives an empty string. For example,
     * [{"tag":""},{"tag":"foodie"}] skips the empty first entry and returns foodie.
     */
    private String firstTag(String attribute) {
        if (attribute != null && attribute.startsWith("[")) {
            for (User.UserAttribute item : GsonUtil.fromJsonList(attribute, User.UserAttribute.class)) {
                if (item.tag != null && !item.tag.equals("")) return item.tag;
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, leaves the current area code unchanged.
        if (requestCode == REQUESTCODE_COUNTRY && resultCode == RESULT_OK && data != null) {
            areaCode = data.getStringExtra("areaCode");
            tvAreaCode.setText("+" + areaCode);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Required by the listener interface; this screen has no right items.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
    }
}
