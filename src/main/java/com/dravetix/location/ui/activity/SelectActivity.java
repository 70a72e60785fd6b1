/*
 * Start screen offering login or registration, showing the app's label and version name. Login is
 * opened for a result and registration is not. Only a login that ends with result code 1001 moves
 * on to MainActivity and closes this screen.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.MainActivity;
import com.dravetix.location.util.AppUtils;

// 选择
public class SelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView loginView, registerView, nameView, versionView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        loginView = findViewById(R.id.tvLogin);
        registerView = findViewById(R.id.tvRegister);
        nameView = findViewById(R.id.tvName);
        versionView = findViewById(R.id.tvVersionName);
        AppUtils.makeTextBold(loginView);
        AppUtils.makeTextBold(registerView);
        nameView.setText(AppUtils.getAppLabel());
        // The version name gets a V prefix, so 1.2.0 shows as V1.2.0.
        versionView.setText("V" + AppUtils.getVersionName());
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code. Any other result, including the cancelled
        // result from a back press, keeps this screen open.
        if(resultCode == 1001){
            startActivity(new Intent(SelectActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every tap.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLogin:
                startActivityForResult(new Intent(activity, LoginActivity.class),1001);
                break;
            case R.id.tvRegister:
                startActivity(new Intent(activity, RegisterActivity.class));
                break;
            default:
        }
    }
}
