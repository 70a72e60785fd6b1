/*
 * Home screen that loads activity_main, places a HomeFragment in fragment_container, and opens
 * FriendActivity or SettingActivity when one of its two entries is tapped.
 */
package com.dravetix.location;

import android.content.Intent;
import android.view.View;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ui.activity.BaseActivity;
import com.dravetix.location.ui.activity.FriendActivity;
import com.dravetix.location.ui.activity.SettingActivity;
import com.dravetix.location.ui.fragment.HomeFragment;

/**
 * 首页：地图与两个入口（好友、我的）
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Passing this works because the activity is a View.OnClickListener through BaseActivity,
        // so both taps arrive in onClick below.
        findViewById(R.id.tvFriend).setOnClickListener(this);
        findViewById(R.id.tvMine).setOnClickListener(this);

        // replace rather than add leaves a single HomeFragment if initView runs again, and
        // commitAllowingStateLoss does not throw when the activity's state is already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new HomeFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a tap from any other view using this listener does nothing.
        if (v.getId() == R.id.tvFriend) {
            startActivity(new Intent(this, FriendActivity.class));
        } else if (v.getId() == R.id.tvMine) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }
}
