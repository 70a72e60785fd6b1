/*
 * Shows a registration form for a phone-number account and password, checks it when the register
 * button is tapped and passes valid input to RegisterApi.register. initView subscribes the screen
 * to EventBus before building the views, and onDestroy unsubscribes it. While subscribed, a
 * RegisterResponseBean event on the main thread settles the outcome: result code "0" closes the
 * screen, and any other code shows the server's message. attemptRegister fills the username and
 * password fields that register reads, so register must only run after a full validation pass.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.net.RegisterResponseBean;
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
public class RegisterActivity extends BaseActivity {

    private EditText accountEdit ;
    private EditText passwordEdit ;
    private EditText confirmEdit ;
    private TextView protocolView,loginView ;
    private CheckBox agreeBox ;
    /**
     * Trimmed copies of the form fields, refreshed on each register attempt that gets past the
     * network check; register sends whatever the last attempt stored.
     */
    private String username,password,confirmPassword ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        loginView = findViewById(R.id.tvNowLogin);
        protocolView = findViewById(R.id.tvProtocol) ;
        agreeBox = findViewById(R.id.checkbox);

        ImageView imageView = findViewById(R.id.ivImage);
        // Shows the installed app's launcher icon, read from its package info, instead of a fixed
        // drawable.
        imageView.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);

        // Every listener is this activity, so each tap lands in onClick, which dispatches on the
        // view id.
        findViewById(R.id.ivRegister).setOnClickListener(this);
        protocolView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        SpannableStringBuilder builder  = new SpannableStringBuilder();
        String agreementText = "同意《用户协议》和《隐私政策》";
        builder.append(agreementText);


        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens ProtocolActivity with 1 for the user agreement; the privacy span below
                // passes 2.
                ProtocolActivity.start(activity, 1);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.start(activity, 2);
            }};

        // 给不同位置添加不同的点击事件
        builder.setSpan(agreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets index the agreement text. Characters 2 to 7 are 《用户协议》 (end 8 is exclusive), and
        // 9 to 14 are 《隐私政策》, ending at length 15. Changing the text means moving these numbers.
        builder.setSpan(privacySpan, 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeBox.setText(builder);
        // The colour spans cover the same two ranges as the click spans.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // spans are drawn but never fire.
        agreeBox.setMovementMethod(LinkMovementMethod.getInstance());
        // The builder is passed again, now carrying the colour spans, once the movement method is
        // in place.
        agreeBox.setText(builder);
    }

    // 注册
    private void register() {
        // Only starts the request; the screen reacts to the result in registerEventBus.
        RegisterApi.register(username,password);
    }

    /**
     * Attempts to register the account specified by the register form.
     */
    private void attemptRegister() {
        // The network is checked before the fields are read, so an offline tap leaves the values
        // stored by the previous attempt unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(this,"请连接网络");
            return;
        }
        username = accountEdit.getText().toString().trim() ;
        password = passwordEdit.getText().toString().trim() ;
        confirmPassword = confirmEdit.getText().toString().trim() ;
        // Checks run in a fixed order and stop at the first failure, so only one toast shows. For
        // example, an unticked box is reported even when every field is empty.
        if(!agreeBox.isChecked()){
            ToastUtils.showToast(this,"请勾选同意《用户协议》与《隐私政策》");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this,getString(R.string.username_not_null));
            return ;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this,getString(R.string.password_not_null));
            return ;
        }
        if(TextUtils.isEmpty(confirmPassword)){
            ToastUtils.showToast(this,getString(R.string.confirm_password_not_null));
            return ;
        }
        // Both passwords must be 6 to 16 characters after trimming. A 5-character password fails
        // here before the phone-number or match checks run.
        if(password.length() < 6){
            ToastUtils.showToast(this,getString(R.string.password_length_not_short_six));
            return ;
        }
        if(password.length() > 16){
            ToastUtils.showToast(this,getString(R.string.confirm_password_length_not_long_32));
            return ;
        }
        if(confirmPassword.length() < 6){
            ToastUtils.showToast(this,getString(R.string.confirm_password_length_not_short_six));
            return ;
        }
        if(confirmPassword.length() > 16){
            ToastUtils.showToast(this,getString(R.string.confirm_password_length_not_long_32));
            return ;
        }
        if (!(MembershipUtil.isPhoneNumber(username))) {
            ToastUtils.showToast(this,getString(R.string.username_only_input_phone_number));
            return ;
        }
        if (MembershipUtil.containsIllegalChars(password)) {
            ToastUtils.showToast(this,getString(R.string.password_only_input_char_and_number));
            return ;
        }
        if (MembershipUtil.containsIllegalChars(confirmPassword)) {
            ToastUtils.showToast(this,getString(R.string.confirm_password_only_input_char_and_number));
            return ;
        }
        // Equality is tested last, so a mismatch is only reported once each password is valid on
        // its own.
        if( !confirmPassword.equals(password)){
            ToastUtils.showToast(this,getString(R.string.password_compare_fail));
            return ;
        }
        // 进行注册 调用接口
        register();
    }


    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; without it registerEventBus never receives
        // responses.
        EventBus.getDefault().register(this);
        setTitle("注册账号");
        initViews() ;
    }

    @Override
    public void onClick(View v) {
        // ivRegister validates and submits, tvNowLogin closes this screen, and tvProtocol opens
        // ProtocolActivity without a type argument.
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
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MainThread delivery lets the handler show toasts and finish the activity directly. Only the
     * string "0" counts as success; any other code, including null, shows the server's result
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        if("0".equals(registerResponseBean.getHead().getResultCode())){
            ToastUtils.showToast(this,"注册成功!");
            finish();
        }else {
            ToastUtils.showToast(this,registerResponseBean.getHead().getResultMsg());
        }


    }
}
