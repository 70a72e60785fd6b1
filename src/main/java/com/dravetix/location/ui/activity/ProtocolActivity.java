/*
 * Shows the user agreement or the privacy policy from bundled HTML assets in a WebView, chosen by
 * the type passed to start: 1 for the agreement, 2 for the policy. Page scripts can read the app
 * name, company name and customer service contact through a JavaScript bridge. The OK button's
 * enabled state follows the check box, and tapping OK closes the screen.
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.util.AppUtils;

public class ProtocolActivity extends BaseActivity {

    /**
     * Defaults to 1, so a missing intent or extra shows the user agreement.
     */
    private int protocolType = 1;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            protocolType = getIntent().getIntExtra("type", 1);
        }
        showReturnIcon();
        // A type other than 1 or 2 leaves both the title and the page unset.
        if (protocolType == 1) {
            setTitle("用户协议");
        } else if (protocolType == 2) {
            setTitle("隐私政策");
        }

        CheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button okButton = findViewById(R.id.bt_ok);

        // Each time the check box changes, the OK button is enabled or disabled to match it.
        cbProtocol.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            okButton.setEnabled(isChecked);
        });

        okButton.setOnClickListener(view -> {
            finish();
        });

        WebView webView = findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        // Exposes JsInterface to page scripts under the name DuanZiObject. Its values come from
        // the app label and two meta-data strings read through AppUtils.
        webView.addJavascriptInterface(new JsInterface(this, AppUtils.getAppLabel(), AppUtils.getMetaDataString("COMPANY_NAME"), AppUtils.getMetaDataString("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        // JavaScript has to be enabled for the pages to call the bridge.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        if (protocolType == 1) {
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if (protocolType == 2) {
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }

    public static class JsInterface {

        private String appName;
        private String companyName;
        private String keFuQQ;

        public JsInterface(Context context, String appName, String companyName, String keFuQQ) {
            this.appName = appName;
            this.companyName = companyName;
            this.keFuQQ = keFuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return keFuQQ;
        }
    }
}
