/*
 * Collects feedback text with a live character counter. Submitting non-blank text shows the
 * loading dialog; one second later it hides the dialog, clears the field and shows a thank-you
 * toast.
 */
package com.dravetix.location.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.util.ToastUtils;

public class FeedbackActivity extends BaseActivity {

    private TextView numberView;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        numberView = findViewById(R.id.tvInputNumber);
        contentEdit = findViewById(R.id.etContent);
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            if (contentEdit.getText().toString().trim().equals("")) {
                ToastUtils.showToast(activity, "请输入你的意见反馈");
                return;
            }
            showLoading();
            // new Handler() binds to the main looper here, because initView runs on the UI thread
            // from onCreate. 1000 is the delay in milliseconds.
            new Handler().postDelayed(() -> {
                dismissProgress();
                contentEdit.setText("");
                ToastUtils.showToast(activity, "提交成功，感谢您的意见");
            }, 1000);
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after each edit, so 12 typed characters show "12/200", and
                // clearing the field after submit resets it to "0/200".
                numberView.setText(s.length() + "/200");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has already called initTitleBar and initView, so the title
        // view exists by then.
        setTitle("意见反馈");
    }
}
