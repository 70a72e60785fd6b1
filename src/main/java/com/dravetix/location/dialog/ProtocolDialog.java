/*
 * Shows a non-cancelable first-run dialog with a welcome text naming the app, two clickable titles
 * and agree and disagree buttons. The view is built in onCreate, so it exists only once the dialog
 * is first shown. Link and colour spans sit at fixed character offsets shifted by the app label's
 * length. Tapping a title opens ProtocolActivity with 1 or 2, and either button dismisses the
 * dialog before notifying the listener. PasswordDialog also uses getScreenWidth for its sizing.
 */
package com.dravetix.location.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ui.activity.ProtocolActivity;
import com.dravetix.location.util.AppUtils;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private ProtocolListener listener;
    private Context context;

    public ProtocolDialog( Context context) {
        super(context, R.style.dialog_translation);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first on every click and then notifies, so the listener must be set before a
        // button is tapped.
        dismiss();
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onAgree();
                break;
            case R.id.tvSecondary:
                listener.onDisagree();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set here rather than in the constructor, so the views do not exist until the
        // dialog is first shown.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_first_protocol);

        setCancelable(false);

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 80% of the screen width, for example 864 pixels on a screen 1080 pixels
            // wide.
            params.width = (int) (getScreenWidth(context) * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);

        AppUtils.makeTextBold(tvTitle);

        // The span offsets below count characters in exactly these appended pieces, so their order
        // and text must stay as they are.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String appLabel = AppUtils.getAppLabel();
        spannableString.append("欢迎您使用")
                .append(appLabel)
                .append("\n")
                .append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。\n以下为权限说明：\n")
                .append("地图功能需获取定位权限，用于显示您的位置信息；");

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The two link spans pass 1 for 《用户协议》 and 2 for 《隐私政策》 to ProtocolActivity.start.
                ProtocolActivity.start(context, 1);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(context, 2);
            }
        };

        // 《用户协议》与《隐私政策》在文本中的位置，二者之间隔一个“和”字
        int startIndex = 33;
        // 33 counts the 5 characters before the app label, the newline, and the 27 characters
        // before 《用户协议》. titleLength is the 6-character length of each bracketed title. With a
        // 4-character label the spans cover 37 to 43 and 44 to 50. Any change to the appended text
        // shifts every offset.
        int titleLength = 6;
        int length = appLabel.length();
        spannableString.setSpan(agreementSpan,startIndex + length,
                startIndex + titleLength +length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts one character after the first title ends, skipping 和. With a 2-character label,
        // the first span covers 35 to 41 and this one 42 to 48.
        spannableString.setSpan(privacySpan,startIndex + titleLength + 1 +length,
                startIndex + titleLength*2 + 1 +length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is set again at the end, once the colour spans have been added.
        tvContent.setText(spannableString);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        // The end at 91 plus the label length stops just before the newline after 以下为权限说明：, so the
        // permission line gets no black span.
        spannableString.setSpan(blackSpan, 0, 91 + length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The blue spans use the same offsets as the click spans, marking the two titles.
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#005BDD"));
        spannableString.setSpan(agreementColorSpan, startIndex + length,
                startIndex + titleLength + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#005BDD"));
        spannableString.setSpan(privacyColorSpan,
                startIndex + titleLength + 1 + length,
                startIndex + titleLength * 2 + 1 + length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * Reads the application context's display metrics, so the width is in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public ProtocolDialog setListener(ProtocolListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ProtocolListener {
        void onAgree();
        void onDisagree();
    }
}
