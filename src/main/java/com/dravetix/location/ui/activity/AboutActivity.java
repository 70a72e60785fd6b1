/*
 * Fills the about screen with the app icon and label from AppUtils and the installed version name
 * read from the package manager. It also shows a customer-service QQ line taken from manifest
 * metadata, which is hidden when blank.
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private String getVersionName(Context context, String packName) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
        return packageInfo.versionName;
    }

    @Override
    protected void initView() {
        showReturnIcon();
        setTitle("关于我们");

        TextView name = findViewById(R.id.tvName);
        TextView version = findViewById(R.id.tvVersionName);
        ImageView iv = findViewById(R.id.ivIcon);
        iv.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);

        TextView qq = findViewById(R.id.tvQQ);
        String qqNumber = AppUtils.getMetaDataString("CUSTOMER_SERVICE_QQ");
        qq.setText("客服QQ：" + qqNumber);
        // The QQ text is always set, but the line is GONE when the metadata value is null, empty
        // or only whitespace.
        qq.setVisibility(qqNumber == null || qqNumber.trim().equals("") ? View.GONE : View.VISIBLE);

        // If a lookup throws, the rest of this block is skipped and only the stack trace is
        // printed, so the label or version keeps its layout text.
        try {
            name.setText(AppUtils.getAppLabel());
            String versionName = getVersionName(this, getPackageName());
            version.setText("版本：V" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

}
