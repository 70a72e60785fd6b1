/*
 * Runs the launch screen: it shows the app name, version and icon, then requires a one-time
 * protocol agreement and a location permission request before fetching remote config. Results
 * arrive as EventBus events on the main thread. A successful ConfigEvent starts either an
 * auto-login with saved credentials or a direct route. The Handler then opens the login or main
 * screen no sooner than about 1500 ms after routing began. EventBus registration in initView comes
 * before checkProtocol, so the config event is not missed.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.MainActivity;
import com.dravetix.location.MyApplication;
import com.dravetix.location.bean.eventbus.AutoLoginEvent;
import com.dravetix.location.bean.eventbus.ConfigEvent;
import com.dravetix.location.dialog.ProtocolDialog;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.ui.activity.remote.StartupApi;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

/**
 * 欢迎页面
 *
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Set when routing starts; both delay calculations subtract elapsed time from it so the screen
     * stays up about 1500 ms in total.
     */
    private long startTime = 0L;

    /**
     * Message 0 always opens the login screen; message 1 carries an AutoLoginEvent and opens the
     * main screen only when it is non-null and successful. Both queue the device-user call on the
     * network thread first, then finish this activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    StartupApi.initDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    StartupApi.initDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;

                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called only after a type 2 config event. With saved credentials the route waits for
     * autoLogin's AutoLoginEvent in loginEventBus. Without them, message 0 is queued directly.
     */
    private void routeAfterConfig() {
        startTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            StartupApi.autoLogin(userName, password);
        } else {
            // startTime was set just above, so elapsed time is near 0 and the delay is about 1500
            // ms; the clamp keeps it from going negative.
            long delayTime = 1500 - (System.currentTimeMillis() - startTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delayTime < 0 ? 0 : delayTime);
        }
    }

    private void initData() {
        // Reached only from checkProtocol or its onAgree path, so SDKs start only once the
        // protocol has been accepted.
        MyApplication.initSdks(getApplicationContext());
        StartupApi.fetchConfig();
    }

    /**
     * 检测权限
     */
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The grant result is not inspected: initData runs once the request emits, whether or not
        // location access was allowed.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> initData());
    }

    private void checkProtocol() {
        // False on first launch, so the dialog appears; after agreeing, later launches skip both
        // the dialog and the permission request and go straight to initData.
        boolean isReadProtocol = SharePreferenceUtils.get("is_read_protocol", false);
        if (!isReadProtocol) {
            final ProtocolDialog protocolDialog = new ProtocolDialog(activity);
            protocolDialog.setListener(new ProtocolDialog.ProtocolListener() {
                @Override
                public void onAgree() {
                    // The flag is saved before the permission request, so it stays set even if the
                    // app closes during that request.
                    SharePreferenceUtils.put("is_read_protocol", true);
                    //检测权限
                    requestPermissions();
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
            protocolDialog.show();
        } else {
            initData();
        }
    }

    /**
     * The empty body makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //不需要写内容,覆盖父类方法即可
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flags are applied before super.onCreate, since
        // requestWindowFeature has to be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //无标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    //全屏

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent) {
        // Uses the same startTime as routeAfterConfig, so time spent in the login request counts
        // toward the 1500 ms minimum.
        long delayTime = 1500 - (System.currentTimeMillis() - startTime);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        // Example: if login takes 400 ms the delay is 1100; if it takes 2000 ms the value is -500
        // and is clamped to 0.
        handler.sendMessageDelayed(message, delayTime < 0 ? 0 : delayTime);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        //设置 APP 名称
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(AppUtils.getAppLabel());

        //设置版本信息
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvVersionName.setText("版本：V" + AppUtils.getVersionName());

        ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
        checkProtocol();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 only show a toast and leave this screen showing; no message is queued, so
        // no route is taken.
        if (configEvent.getType() == 0) {
            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (configEvent.getType() == 1) {
            Toast.makeText(this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> configMap = configEvent.getMap();
            if (configMap != null && configMap.containsKey("need_sms_verification_code")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // value, or null, stores false.
                SharePreferenceUtils.put("need_sms_verification_code", Boolean.parseBoolean(configEvent.getMap().get("need_sms_verification_code")));
            }
            routeAfterConfig();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
