/*
 * Shows a centered password dialog that back press and outside touches cannot close. Confirm
 * rejects blank input with a toast, or else passes the raw text and the dialog itself to the
 * listener, leaving dismissal to that listener. The close view dismisses the dialog.
 * setConfirmListener must be called before the confirm view is tapped.
 */
package com.dravetix.location.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.util.DensityUtils;
import com.dravetix.location.util.ToastUtils;

public class PasswordDialog extends Dialog implements View.OnClickListener {

    private PasswordConfirmListener listener;

    private Context context;

    private EditText input;

    public PasswordDialog(@NonNull Context context) {
        // The content view is set in the constructor, so findViewById works right after
        // construction, before show.
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }


    public PasswordDialog setConfirmListener(PasswordConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        // Back press and outside touches do nothing; only the close view or a dismiss call from
        // the listener closes it.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }

        if (null != layoutParams) {
            // Width is the screen width from ProtocolDialog minus the value
            // DensityUtils.dpToPx(50) returns, and height wraps the content.
            layoutParams.width = ProtocolDialog.getScreenWidth(context) - DensityUtils.dpToPx(50);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        input = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String inputText = input.getText().toString();
                // Only whitespace counts as empty, yet the untrimmed text is passed on, so leading
                // or trailing spaces reach the listener.
                if (inputText.trim().equals("")) {
                    ToastUtils.showToastWithDuration(context, "密码不能为空", Toast.LENGTH_SHORT);
                    return;
                }

                // The listener is not null-checked, and the dialog stays open until the listener
                // dismisses it.
                listener.onConfirm(inputText, this);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface PasswordConfirmListener {
        void onConfirm(String password, PasswordDialog dialog);
    }

}
