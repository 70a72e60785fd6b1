/*
 * Runs the account settings screen: shows the user name, switches whether the user's own location
 * may be viewed, opens other screens, and handles logout and account deletion. Each server call
 * runs on a plain thread and posts its result back through runOnUiThread. The sharing calls show a
 * loading state while they run. The shareLocation field mirrors the server: it is loaded when the
 * view is created and again after a successful payment result, and flipped after a successful
 * change. Logout clears the cached login and location and opens the login screen; a successful
 * account deletion ends in the same logout.
 */
package com.dravetix.location.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.MyApplication;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.dialog.PasswordDialog;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.location.net.net.common.dto.IsUserLocationSharedDto;
import com.dravetix.location.net.net.common.dto.SetSharingLocationDto;
import com.dravetix.location.ui.activity.AboutActivity;
import com.dravetix.location.ui.activity.FeedbackActivity;
import com.dravetix.location.ui.activity.LoginActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.dravetix.location.ui.activity.ProtocolActivity;
import com.dravetix.location.ui.activity.ShareActivity;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.SharePreferenceUtils;
import com.dravetix.location.util.ToastUtils;

public class SettingFragment extends BaseFragment {

    private RelativeLayout aboutLayout;
    private RelativeLayout protocolLayout;
    private TextView customerServiceView;
    /**
     * False until fetchShareStatus succeeds; it picks both the switch image and whether tapping
     * the switch asks for confirmation.
     */
    private boolean shareLocation;
    private TextView trackDescribeView;
    private ImageView trackSwitch;
    private View memberView;
    private View logoutView;

    /**
     * Used both when the view is created and after a payment returns RESULT_OK.
     */
    private void refreshShareStatus() {
        fetchShareStatus();
    }

    /**
     * Finishes every activity, empties the stored user name and password, and resets the cached
     * coordinates to 0. That reset means a LocationFragment opened later treats the cache as
     * having no position. It also drops the "save_time" preference and then opens the login
     * screen.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);
        MyApplication.finishAllActivities();
        CacheUtils.setUserNamePassword("", "");
        LocationCache locationCache = new LocationCache(context);
        locationCache.setLatitude(0);
        locationCache.setLongitude(0);
        SharePreferenceUtils.remove("save_time");
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Only the primary button logs out. The secondary button does nothing.
     */
    private void showLogoutDialog() {
        AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(context,
                "退出", "确定退出登录？", "退出");
        builder.setSecondaryText("取消");
        builder.setListener(new AlertDialogWrapper.ButtonListener() {
            @Override
            public void onSecondaryClick() {
            }

            @Override
            public void onPrimaryClick() {
                SettingFragment.this.logout();
            }
        });
        builder.create(true);
    }

    /**
     * The service call blocks, so it runs off the main thread. Back on the UI thread, a null
     * response gives a retry toast and a failed one shows the server's message; only success
     * stores the flag and redraws. It needs login data with a user name.
     */
    private void fetchShareStatus() {
        showLoading();
        new Thread(() -> {
            DataResponse<Boolean> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));
            runOnUiThread(() -> {
                hideProgress();
                if (dataResponse == null) {
                    ToastUtils.showToast(context, "请求失败，请重试");
                } else if (!dataResponse.success()) {
                    ToastUtils.showToast(context, dataResponse.getMessage());
                } else {
                    shareLocation = dataResponse.getData();
                    updateSwitchView();
                }
            });
        }).start();
    }

    private void updateSwitchView() {
        trackSwitch.setImageResource(shareLocation ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        trackDescribeView.setText(shareLocation ? "（位置可被查看）" : "（位置拒绝查看）");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the request code used when the member card opens PayActivity; a successful
        // payment reloads the sharing state.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            refreshShareStatus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share: {
                startActivity(new Intent(context, ShareActivity.class));
                break;
            }
            case R.id.aboutRelative: {
                startActivity(new Intent(context, AboutActivity.class));
                break;
            }
            case R.id.tvLogout: {
                showLogoutDialog();
                break;
            }
            case R.id.protocolRelative: {
                ProtocolActivity.start(context, 1);
                break;
            }
            case R.id.cvMember: {
                // For users who are already members, the card does nothing.
                if (!MembershipUtil.isMember()) {
                    startActivityForResult(new Intent(context, PayActivity.class), 2002);
                }
                break;
            }
            case R.id.tvCustomerServiceQQ: {
                try {
                    // If no installed app handles the mqqwpa URI, startActivity throws; the catch
                    // turns that into a toast instead of a crash.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + AppUtils.getMetaDataString("CUSTOMER_SERVICE_QQ");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "未安装QQ");
                }
                break;
            }
            case R.id.ivTrackSwitch: {
                // Turning sharing off needs confirmation; turning it on is sent straight away.
                if (shareLocation) {
                    AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "关闭开放位置", "关闭开放位置后，你的好友将不能查看你的位置信息", "是");
                    dialogBuilder.setSecondaryText("否");
                    dialogBuilder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
                        @Override
                        public void onPrimaryClick() {
                            setShareLocation(false);
                        }
                    });
                    dialogBuilder.create(true);
                } else {
                    setShareLocation(true);
                }
                break;
            }
            case R.id.feedback: {
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            }
            case R.id.privacy_policy: {
                ProtocolActivity.start(context, 2);
                break;
            }
            // Deletion takes two steps: confirming the warning opens a password dialog, and its
            // confirm button sends the password to deleteAccount.
            case R.id.deleteAccount: {
                AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context,
                        "注销账号提示", "注销账号后，账号所有信息将被删除，且不能恢复，请您谨慎操作！", "注销");
                dialogBuilder.setSecondaryText("取消");
                dialogBuilder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
                    @Override
                    public void onPrimaryClick() {
                        super.onPrimaryClick();

                        PasswordDialog passwordDialog = new PasswordDialog(context);
                        passwordDialog.setConfirmListener((password, dialog) -> {
                            deleteAccount(password, dialog);
                        });
                        passwordDialog.show();
                    }
                });
                dialogBuilder.create(false);
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        // Loads the sharing state as soon as the views exist, so the switch starts from the server
        // value.
        refreshShareStatus();
        return view;
    }

    /**
     * No loading state is shown here. On failure the password dialog stays open so the user can
     * retry, and an empty server message falls back to the generic text. On success the dialog is
     * closed and the user is logged out.
     */
    private void deleteAccount(String password, PasswordDialog passwordDialog) {
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .deleteUserBySelf(new DeleteUserBySelfDto(password));
            runOnUiThread(() -> {
                if (response == null) {
                    ToastUtils.showToastWithDuration(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                } else if (!response.success()) {
                    String message = response == null ? "" : response.getMessage();
                    ToastUtils.showToastWithDuration(context, message.equals("") ? "请求失败，请重试" : message, Toast.LENGTH_SHORT);
                } else {
                    passwordDialog.dismiss();
                    logout();
                }
            });
        }).start();
    }

    /**
     * On success the local flag is flipped rather than set from shared. Both callers pass the
     * opposite of the current flag, false when it is true and true when it is false, so the flip
     * ends up equal to shared.
     */
    private void setShareLocation(boolean shared) {
        showLoading();
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .setShareMyLocation(new SetSharingLocationDto(shared));
            runOnUiThread(() -> {
                hideProgress();
                if (response == null) {
                    ToastUtils.showToast(context, "请求失败，请重试");
                } else if (!response.success()) {
                    ToastUtils.showToast(context, response.getMessage());
                } else {
                    shareLocation = !shareLocation;
                    updateSwitchView();
                }
            });
        }).start();
    }

    /**
     * Underlines the customer-service text and routes every button to onClick. The name shown
     * comes from the cached credentials, which must exist here.
     */
    public void initView(View view) {
        trackSwitch = view.findViewById(R.id.ivTrackSwitch);
        trackDescribeView = view.findViewById(R.id.tvTrackSwitchDescribe);
        protocolLayout = view.findViewById(R.id.protocolRelative);
        aboutLayout = view.findViewById(R.id.aboutRelative);
        logoutView = view.findViewById(R.id.tvLogout);
        memberView = view.findViewById(R.id.cvMember);
        customerServiceView = view.findViewById(R.id.tvCustomerServiceQQ);
        customerServiceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        trackSwitch.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        view.findViewById(R.id.privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        view.findViewById(R.id.deleteAccount).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        TextView nameTv = view.findViewById(R.id.tvName);
        nameTv.setText(CacheUtils.getUserPassword().getUserName());
    }
}
