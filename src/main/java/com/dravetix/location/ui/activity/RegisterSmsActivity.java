/*
 * Registers a phone-number account using an SMS verification code. Tapping tvGetSmsCode checks the
 * typed number and asks RegisterApi to send a code. A SendSmsCodeEvent then reports the result,
 * and on success a 90-second SmsCountDownTimer locks the button and counts down on it. Tapping
 * register runs the same checks as the password-only form plus a non-empty code, then calls
 * RegisterApi.registerBySmsCode. Both events arrive through EventBus on the main thread, and
 * initViews creates the timer, so initView must run before any tap or event.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.bean.eventbus.SendSmsCodeEvent;
import com.dravetix.location.net.RegisterResponseBean;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.ui.activity.remote.RegisterApi;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.NetworkUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 注册账号
 */
public class RegisterSmsActivity extends BaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText smsCodeEdit;
    private TextView protocolView, loginView, getSmsCodeView;
    private CheckBox agreeBox;
    /**
     * Trimmed field values captured by attemptRegister and sent by register.
     */
    private String account, password, confirmPassword, smsCode;
    /**
     * Created once in initViews, then cancelled and cleared in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sms;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 90 000 ms in total with a tick every 1000 ms, so the button text runs down from about
        // 90秒 in one-second steps.
        countDownTimer = new SmsCountDownTimer(90 * 1000, 1000);

        agreeBox = findViewById(R.id.checkbox);
        smsCodeEdit = findViewById(R.id.etSmsCode);
        getSmsCodeView = findViewById(R.id.tvGetSmsCode);

        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        loginView = findViewById(R.id.tvNowLogin);
        protocolView = findViewById(R.id.tvProtocol);

        ImageView imageView = findViewById(R.id.ivImage);
        imageView.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);

        findViewById(R.id.ivRegister).setOnClickListener(this);
        protocolView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        // The get-code view shares the activity's click handler with the other views.
        getSmsCodeView.setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String agreementText = "同意《用户协议》和《隐私政策》";
        builder.append(agreementText);


        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.start(activity, 1);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.start(activity, 2);
            }
        };

        // 给不同位置添加不同的点击事件
        builder.setSpan(agreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets match the agreement text: 2 to 8 wraps 《用户协议》 and 9 to the length of 15 wraps
        // 《隐私政策》.
        builder.setSpan(privacySpan, 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeBox.setText(builder);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        agreeBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeBox.setText(builder);
    }

    // 注册
    private void register() {
        // Sends account, password and code. attemptRegister is its only caller, so only values
        // that passed validation reach here.
        RegisterApi.registerBySmsCode(account, password, smsCode);
    }

    /**
     * Attempts to register the account specified by the register form.
     */
    private void attemptRegister() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "请连接网络");
            return;
        }
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();
        // The code is read together with the other fields, so every check sees values from the
        // same tap.
        smsCode = smsCodeEdit.getText().toString().trim();
        if (!agreeBox.isChecked()) {
            ToastUtils.showToast(this, "请勾选同意《用户协议》与《隐私政策》");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(this, getString(R.string.username_not_null));
            return;
        }
        // The code is only checked for being non-empty here.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, getString(R.string.sms_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_not_null));
            return;
        }
        // Each password must be 6 to 16 characters after trimming. For example, a 17-character
        // password stops here even if the account is not a phone number.
        if (password.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (confirmPassword.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPassword.length() > 16) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (!(MembershipUtil.isPhoneNumber(account))) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (MembershipUtil.containsIllegalChars(password)) {
            ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (MembershipUtil.containsIllegalChars(confirmPassword)) {
            ToastUtils.showToast(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        // The match is tested last, after each password has passed its own checks.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showToast(this, getString(R.string.password_compare_fail));
            return;
        }
        // 进行注册 调用接口
        register();
    }


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册账号");
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRegister:
                attemptRegister();
                break;
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.tvGetSmsCode:
                // The number is checked here independently of attemptRegister, so a code can be
                // requested before the rest of the form is filled.
                String accountString = accountEdit.getText().toString();
                if (!MembershipUtil.isPhoneNumber(accountString)) {
                    ToastUtils.showToastWithDuration(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                // No countdown starts yet; the button is only locked once sendSmsEventBus sees a
                // successful response.
                RegisterApi.sendSmsCode(accountString);
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button after the screen is gone. The
        // null check also covers a second pass once the field is cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        // Only the result code "0" counts as success and closes the screen; otherwise the server's
        // message is shown.
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtils.showToast(this, "注册成功!");
            finish();
        } else {
            ToastUtils.showToast(this, registerResponseBean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent event) {
        // A null event is ignored. A successful response confirms and starts the countdown; a
        // failed one shows the response message and leaves the button enabled.
        if (event != null) {
            ApiResponse apiResponse = event.getApiResponse();
            if (apiResponse.success()) {
                ToastUtils.showToastWithDuration(activity, "验证码已发送", Toast.LENGTH_SHORT);
                countDownTimer.start();
            } else {
                ToastUtils.showToastWithDuration(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Drives the get-code button. While running, the button cannot be clicked and shows the
     * seconds left; on finish it reads 重新获取 and is clickable again.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSmsCodeView.setText("重新获取");
            getSmsCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getSmsCodeView.setClickable(false);
            // Integer division drops the fraction, so 45 800 ms left shows 45秒.
            getSmsCodeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
