/*
 * Hosts an AddressFragment created from the phone extra that launch puts on the intent, placed in
 * fragment_container with the return icon shown.
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ui.fragment.AddressFragment;

public class AddressActivity extends BaseActivity {

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");

        showReturnIcon();
        // commitAllowingStateLoss still commits after state has been saved; the change may then be
        // lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AddressFragment.newInstance(phone))
                .commitAllowingStateLoss();
    }

}
