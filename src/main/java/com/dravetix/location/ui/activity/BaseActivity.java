/*
 * Gives the app's screens a shared lifecycle. onCreate sets the layout from getLayoutId, adds the
 * activity to MyApplication and to the JPushDispatcher listeners, wires the title bar, then calls
 * the subclass's initView. onDestroy removes the listener and the application entry and releases
 * the progress dialog. It also turns push messages into dialogs: friend requests get accept and
 * reject buttons that call FriendApi, location requests get allow and deny buttons that call
 * LocationApi, and replies and request outcomes are shown as notices.
 */
package com.dravetix.location.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.MyApplication;
import com.dravetix.location.bean.FriendRequestStatusEnum;
import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.bean.ReplyAskForFriendLocationMsg;
import com.dravetix.location.bean.RequestAskForFriendLocationMsg;
import com.dravetix.location.bean.eventbus.RequestFriendEvent;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.location.ui.activity.remote.FriendApi;
import com.dravetix.location.ui.activity.remote.LocationApi;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.JPushDispatcher;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, JPushDispatcher.JPushListener {

    private TextView titleView;
    public ImageView returnIcon;

    /**
     * Each activity has its own dialog, bound to its own window; its onDestroy dismisses and drops
     * it.
     */
    private ProgressDialog progressDialog;

    /**
     * Set to this in onCreate before initView, so subclasses and anonymous listeners can use it as
     * the Context.
     */
    protected Activity activity;

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Left empty so subclasses that register this as a click listener can override onClick and
     * call super without effect.
     */
    @Override
    public void onClick(View v) {
    }

    private void showFriendRequestDialog(JPushBean bean) {
        // The dialog shows the requester's user name. Either button answers with the push bean's
        // id as the request id, with accept set to false or true.
        AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(
                activity, "通知", bean.getUserName() + "\t请求添加好友", "同意");
        builder.setSecondaryText("拒绝");

        builder.setListener(new AlertDialogWrapper.ButtonListener() {
            @Override
            public void onSecondaryClick() {
                FriendApi.processFriendRequest(new ProcessRequestFriendDto()
                        .setRequestId(bean.getId())
                        .setAccept(false));
            }

            @Override
            public void onPrimaryClick() {
                FriendApi.processFriendRequest(new ProcessRequestFriendDto()
                        .setRequestId(bean.getId())
                        .setAccept(true));
            }
        });
        builder.create(false);
    }

    private void initTitleBar() {
        RelativeLayout layout = findViewById(R.id.rlTitleLayout);

        returnIcon = findViewById(R.id.ivReturn);
        titleView = findViewById(R.id.toolbar_title);
        // Any of these views may be missing from a subclass layout, so each is null-checked. The
        // title starts as the app label until setTitle replaces it.
        if (titleView != null) {
            titleView.setText(AppUtils.getAppLabel());
        }

        if (returnIcon != null) {
            returnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Reuses this screen's dialog and only calls show when it is not already showing, so repeat
     * calls just update the text.
     */
    protected void showProgress(String title, String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dropping the reference after dismissing means the next showProgress builds a new dialog.
     */
    protected void releaseProgress() {
        dismissProgress();
        progressDialog = null;
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The icon's starting visibility comes from the layout; subclasses call this in initView to
     * show it.
     */
    public void showReturnIcon() {
        if (returnIcon != null) {
            returnIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        showProgress("", "加载中...",true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initTitleBar and initView, since both look up views in this layout.
        setContentView(getLayoutId());

        MyApplication.addActivity(this);
        // The listener stays registered for the activity's whole life, including while it is in
        // the background, until onDestroy.
        JPushDispatcher.getInstance().addListener(this);

        activity = this;

        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Undoes the listener, dialog and application registrations made in onCreate.
        JPushDispatcher.getInstance().removeListener(this);

        releaseProgress();
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Overridden so titles go to the custom toolbar_title view; when the layout has none, the call
     * does nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    @Override
    public void onRequestLocation(final RequestAskForFriendLocationMsg msg) {
        AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(
                activity, "请求获取位置提示", msg.getFriendUserName() + " 请求获取您的位置，是否允许", "允许");
        builder.setSecondaryText("拒绝");
        builder.hideCloseButton();

        builder.setListener(new AlertDialogWrapper.ButtonListener() {
            @Override
            public void onSecondaryClick() {
                // The friend's name and the request code from the message are sent back unchanged
                // so the reply can be matched to the request. Secondary sends false and primary
                // sends true.
                LocationApi.replyFriendLocationRequest(msg.getFriendUserName(), msg.getRequestCode(), false);
            }

            @Override
            public void onPrimaryClick() {
                LocationApi.replyFriendLocationRequest(msg.getFriendUserName(), msg.getRequestCode(), true);
            }
        });

        builder.create(false);
    }

    @Override
    public void onReplyLocation(final ReplyAskForFriendLocationMsg msg) {
        // An agreement gets a dialog whose button opens LocationActivity for that friend. A
        // refusal gets a notice with no listener set.
        if (msg.getAgreement()) {
            AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(
                    activity, "请求获取位置答复", msg.getFriendUserName() + " 同意了您的查看位置请求，您可以立即查看他的位置", "立即查看");
            builder.hideCloseButton();

            builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {

                @Override
                public void onPrimaryClick() {
                    LocationActivity.start(activity, msg.getFriendUserName());
                }
            });

            builder.create(false);

        } else {
            AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(
                    activity, "请求获取位置答复", msg.getFriendUserName() + " 拒绝了您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置", "我知道了");
            builder.hideCloseButton();

            builder.create(false);
        }
    }

    @Override
    public void onNotification(JPushBean bean) {
        // Null beans are ignored; every other notification is shown as a friend request.
        if (bean != null) {
            showFriendRequestDialog(bean);
        }
    }

    @Override
    public void onPush(JPushBean bean) {
        if (bean != null) {
            // ACCEPT also posts a RequestFriendEvent on EventBus for its subscribers. DENIED only
            // shows a notice, and other statuses show nothing.
            if (bean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                EventBus.getDefault().post(new RequestFriendEvent());

                new AlertDialogWrapper.DialogBuilder(this, "通知", bean.getOtherUserName() + "\t通过好友请求", "确定").create(false);

            } else if (bean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                new AlertDialogWrapper.DialogBuilder(this, "通知", bean.getOtherUserName() + "\t拒绝好友请求", "确定").create(false);
            }


        }
    }
}
