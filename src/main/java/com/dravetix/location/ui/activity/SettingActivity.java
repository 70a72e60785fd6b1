/*
 * Screen titled 我的 with a return icon. Its content is a SettingFragment placed into
 * fragment_container when the view is set up.
 */
package com.dravetix.location.ui.activity;

import android.view.View;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ui.fragment.SettingFragment;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showReturnIcon();
        setTitle("我的") ;
        // commitAllowingStateLoss lets the commit proceed even after state is saved, though the
        // change may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,new SettingFragment())
                .commitAllowingStateLoss();
    }

}
