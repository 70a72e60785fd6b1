/*
 * Handles sign-in: the fields are filled from saved credentials and, when both are present, a
 * login is tried at once. attemptLogin checks the network and validates the trimmed input in a
 * fixed order, toasting the first broken rule, and only valid input reaches doLogin. The reply
 * arrives on the main thread in loginEventBus, which opens MainActivity on result code "0" and
 * otherwise shows the server's message. The register link picks SMS or plain registration from a
 * stored flag.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.MainActivity;
import com.dravetix.location.net.LoginResponseBean;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.ui.activity.remote.LoginApi;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.NetworkUtils;
import com.dravetix.location.util.SharePreferenceUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Login.
 */

public class LoginActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView registerText;
    private TextView protocolText;
    private String userName;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private void restoreSavedLogin() {
        // Saved values go into the fields because attemptLogin reads the fields, not these
        // members.
        userName = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        accountEdit.setText(userName);
        passwordEdit.setText(password);
        // Auto-login only when both saved values are non-empty, so a first launch just shows the
        // form.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            attemptLogin();
        }
    }

    private void initViews() {
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        protocolText = findViewById(R.id.tvProtocol);
        registerText = findViewById(R.id.tvNowLogin);
        ImageView imageView = findViewById(R.id.ivImage);
        imageView.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
        findViewById(R.id.ivLogin).setOnClickListener(this);
        registerText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }

    private void doLogin() {
        // The progress shown here is closed in loginEventBus for every reply.
        showLoading();
        LoginApi.login(userName, password);
    }

    /**
     * submit to Login
     */
    private void attemptLogin() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "请链接网络");
            return;
        }
        // Trimmed values replace the members doLogin sends, so leading or trailing spaces are
        // dropped silently.
        userName = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        // Rules run in order and only the first failure is reported: both values non-empty,
        // username at least 6 characters, password 6 to 16 characters, username a phone number,
        // password without illegal characters. Example: a 5-character password stops at the length
        // rule even if it also holds illegal characters.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.password_not_null));
        } else if (userName.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.username_length_not_short_six));
        } else if (password.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!MembershipUtil.isPhoneNumber(userName)) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
        } else if (MembershipUtil.containsIllegalChars(password)) {
            ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
        } else {
            doLogin();
        }
    }

    @Override
    protected void initView() {
        // Registered before restoreSavedLogin, whose auto-login may post a LoginResponseBean.
        EventBus.getDefault().register(this);
        setTitle("登录");
        initViews();
        restoreSavedLogin();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean loginResponse) {
        // Success needs a non-null head whose result code is exactly the string "0"; anything else
        // is failure.
        boolean success = false;
        if (loginResponse.getHead() != null) {
            if ("0".equals(loginResponse.getHead().getResultCode())) {
                success = true;
            }
        }
        if (success) {
            this.startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // A failure without a head shows no message; only the wrong-credentials message also
            // clears the password field, leaving the account in place.
            if (loginResponse.getHead() != null) {
                ToastUtils.showToast(this, loginResponse.getHead().getResultMsg());
                if ("用户名或密码错误".equals(loginResponse.getHead().getResultMsg())) {
                    passwordEdit.setText(null);
                }
            }
        }
        // Runs on both paths, closing the progress opened by doLogin.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLogin:
                attemptLogin();
                break;
            case R.id.tvNowLogin:
                // A missing flag counts as false and opens RegisterActivity.
                Boolean needSmsCode = SharePreferenceUtils.get("need_sms_verification_code", false);
                if (needSmsCode) {
                    startActivity(new Intent(this, RegisterSmsActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
