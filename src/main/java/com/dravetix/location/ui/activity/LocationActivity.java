/*
 * Hosts a contact's live location view and track view as two fragments that switchTab swaps in one
 * container, creating each on first use and reusing it afterwards. The location tab shows the
 * title bar and the panorama and switch buttons, and the track tab hides all three; the back key
 * relies on that hidden title bar to return to the location tab. The track fragment is built from
 * the location fragment's position, so the location tab must be shown first, as initView does. A
 * sharing-revoked event for this contact, or RESULT_OK from HistoryActivity, closes the screen.
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.ui.fragment.HistoryFragment;
import com.dravetix.location.ui.fragment.LocationFragment;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 查看定位和轨迹
 */

public class LocationActivity extends BaseActivity implements HistoryFragment.HistoryFragmentListener, LocationFragment.OnFragmentInteractionListener {
    private View titleLayout;
    private Button panoramaButton;
    private View switchView;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private HistoryFragment historyFragment;
    private LocationFragment locationFragment;
    /**
     * Contact name from the extra_bean extra that start puts in the intent.
     */
    private String phoneNumber;
    /**
     * Request code HistoryActivity.start uses; onActivityResult finishes this screen when that
     * request returns RESULT_OK.
     */
    public static int historyRequestCode = 1002;
    /**
     * Kept so repeated sharing-revoked events while the dialog is showing do not open a second
     * one.
     */
    private AlertDialogWrapper dialog;

    @Override
    public void onReturnClicked() {
        switchTab("定位");
    }

    @Override
    public void onSwitchOverClick() {
        switchTab("轨迹");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == historyRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("extra_bean");
        }
        fragmentManager = getSupportFragmentManager();
        titleLayout = findViewById(R.id.rlTitleLayout);
        panoramaButton = findViewById(R.id.btPanorama);
        switchView = findViewById(R.id.switchover);
        panoramaButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        switchTab("定位");
        EventBus.getDefault().register(this);
    }

    public static void start(Context context, String userName) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("extra_bean", userName);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sharingLocationEvent(SetSharingLocationMsg msg) {
        if (msg.getUserName().equals(phoneNumber)) {
            // The only button finishes this screen; unlike HistoryActivity, no result is set.
            if (dialog == null || !dialog.getDialog().isShowing()) {
                AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(activity, "开放位置提示", msg.getUserName() + " 关闭了开放位置，您不能再查看该好友的位置信息。", "立即退出");
                builder.hideCloseButton();
                builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {

                    @Override
                    public void onPrimaryClick() {
                        LocationActivity.this.finish();
                    }
                });
                dialog = builder.create(false);
            }
        }
    }

    @Override
    public void onPanoramaClick() {
        // A null position leaves the panorama unopened and shows a toast instead; the btPanorama
        // case in onClick runs the same branch.
        if (locationFragment.getPosition() != null) {
            PanoramaActivity.start(this, locationFragment.getPosition(), phoneNumber);
        } else {
            ToastUtils.showToast(this, "该好友暂未使用定位");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btPanorama:
                // 进入街景
                if (locationFragment.getPosition() != null) {
                    PanoramaActivity.start(this, locationFragment.getPosition(), phoneNumber);
                } else {
                    ToastUtils.showToast(this, "该好友暂未使用定位");
                }
                break;
            case R.id.switchover:
                switchTab("轨迹");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A GONE title bar means the track tab is shown. The back key then returns to the location
        // tab and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && titleLayout.getVisibility() == View.GONE) {
            switchTab("定位");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void switchTab(String tab) {
        // A fresh transaction on every call; replace swaps out whatever fragment is in the
        // container, and commitAllowingStateLoss lets the switch go through even after state has
        // been saved, at the cost that this change may be lost on restore.
        transaction = fragmentManager.beginTransaction();
        // A tab string matching neither case commits an empty transaction and changes no views.
        switch (tab) {
            case "定位":
                if (locationFragment == null) {
                    locationFragment = LocationFragment.newInstance(phoneNumber);
                }
                transaction.replace(R.id.fragment_container, locationFragment);
                panoramaButton.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                setTitle("定位数据");
                break;

            case "轨迹":
                if (historyFragment == null) {
                    // Created once with the position known at that moment and reused later, so a
                    // position that changes afterwards is not passed on; locationFragment is
                    // non-null here only because the location tab was shown first.
                    historyFragment = HistoryFragment.newInstance(phoneNumber, locationFragment.getPosition());
                }
                transaction.replace(R.id.fragment_container, historyFragment);
                panoramaButton.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                setTitle("轨迹");
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }
}
