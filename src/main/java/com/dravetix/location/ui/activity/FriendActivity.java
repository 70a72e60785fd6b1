/*
 * Shows a FriendFragment inside fragment_container of the activity_setting layout, with the return
 * icon made visible.
 */
package com.dravetix.location.ui.activity;

import android.view.View;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ui.fragment.FriendFragment;

public class FriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showReturnIcon();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FriendFragment())
                .commitAllowingStateLoss();

    }

}
