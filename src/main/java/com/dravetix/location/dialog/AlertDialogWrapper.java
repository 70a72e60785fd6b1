/*
 * Builds and shows an AlertDialog from a layout holding a title, a message, a close view and one
 * or two action buttons. DialogBuilder inflates the layout in its constructor and makes itself the
 * click listener for every button. setListener, setSecondaryText and hideCloseButton adjust the
 * builder before create. create binds the button text, builds the dialog, optionally switches it
 * to an overlay window, shows it, and hands it to the wrapper. Clicks go through onClick, which
 * calls the listener and then dismisses the dialog unless cancelable is false.
 */
package com.dravetix.location.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.util.AppUtils;

public class AlertDialogWrapper {
    private AlertDialog dialog;

    /**
     * Reads builder.dialog, which stays null until create has built the dialog, so only create
     * should construct the wrapper.
     */
    public AlertDialogWrapper(DialogBuilder builder) {
        this.dialog = builder.dialog;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Listener whose callbacks do nothing; with it set, the action buttons still dismiss the
     * dialog when cancelable is true.
     */
    public static class NoOpButtonListener implements ButtonListener {
        @Override
        public void onPrimaryClick() {
            // no op
        }

        @Override
        public void onSecondaryClick() {
            // no op
        }
    }

    /**
     * 对话框按钮点击监听
     */
    public interface ButtonListener {
        void onPrimaryClick();
        void onSecondaryClick();
    }

    /**
     * 构建带操作按钮的对话框
     */
    public static class DialogBuilder implements View.OnClickListener {
        private final Context context;
        private final String title;
        private final String content;
        private final String primaryText;

        private String secondaryText;
        /**
         * Starts true and nothing in this class changes it, so action buttons dismiss the dialog
         * after their callback.
         */
        private boolean cancelable = true;
        /**
         * When true, create tries to show the dialog as a window drawn over other apps.
         */
        private boolean overlay = false;
        private ButtonListener listener;


        private View contentView;
        /**
         * Stays null until create runs; onClick dereferences it, which works because clicks can
         * only arrive once the dialog is showing.
         */
        private AlertDialog dialog;
        private AlertDialog.Builder dialogBuilder;


        private TextView titleView;
        private TextView messageView;
        private View closeButton;
        private TextView primaryButton;
        private TextView secondaryButton;
        private View buttonSpace;

        /**
         * Inflates at once with the -100 marker, so the default text layout and all view
         * references exist as soon as the builder is constructed.
         */
        public DialogBuilder(Context context, String title, String content, String confirmText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.primaryText = confirmText;
            inflate(-100);
        }

        @Override
        public void onClick(View v) {
            // With no listener, both action buttons only dismiss. With a listener, the callback
            // runs first and the dismiss follows only when cancelable is true.
            switch (v.getId()){
                case R.id.tv_primary:
                    // 主按钮回调 onPrimaryClick，副按钮回调 onSecondaryClick
                    if(this.listener == null) {
                        dialog.dismiss();
                    } else {
                        if(!cancelable) {
                            listener.onPrimaryClick();
                        } else {
                            listener.onPrimaryClick();
                            dialog.dismiss();
                        }
                    }
                    break;
                case R.id.tv_secondary:
                    if(this.listener == null) {
                        dialog.dismiss();
                    }else {
                        if(!cancelable) {
                            listener.onSecondaryClick();
                        } else {
                            listener.onSecondaryClick();
                            dialog.dismiss();
                        }
                    }
                    break;
                // The close view calls no listener and dismisses only when cancelable is true.
                case R.id.close :
                    if(cancelable) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        /**
         * A viewId of -100 selects dialog_base_textview, and any other value is inflated as a
         * layout resource. That layout must contain tv_title, tv_content, close, tv_primary,
         * tv_secondary and viewButtonSpace, or the calls after findViewById throw.
         */
        private void inflate(final int viewId) {
            if(viewId == -100) {
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_base_textview, null);
            } else{
                contentView = LayoutInflater.from(context).inflate(viewId, null);
            }

            titleView = contentView.findViewById(R.id.tv_title);
            titleView.setText(title);

            messageView = contentView.findViewById(R.id.tv_content);
            messageView.setText(content);

            closeButton = contentView.findViewById(R.id.close);
            primaryButton = contentView.findViewById(R.id.tv_primary);
            secondaryButton = contentView.findViewById(R.id.tv_secondary);
            buttonSpace = contentView.findViewById(R.id.viewButtonSpace);
            primaryButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // The AlertDialog.Builder is kept so hideCloseButton can still change cancelability
            // before create builds the dialog.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(contentView);
        }

        /**
         * Runs inside create, so secondary text set at any point before create is used.
         */
        private void bindText() {
            primaryButton.setText(primaryText);
            if(null != secondaryText) secondaryButton.setText(secondaryText);

            // The secondary button and the spacer beside it appear only when its text is set.
            secondaryButton.setVisibility(secondaryText==null?View.GONE:View.VISIBLE);
            buttonSpace.setVisibility(secondaryText==null?View.GONE:View.VISIBLE);
        }

        /**
         * Must run after the dialog is built, since it changes that dialog's window. From 4.4 up
         * to 8.0, a missing permission opens the settings screen and shows a toast, but the window
         * type is still set.
         */
        private void applyWindowType () {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) { // android 8.0对于悬浮窗有更严格的要求，必须使用TYPE_APPLICATION_OVERLAY类型，否则抛异常
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // android 4.4-8.0之间，这里依然统一当做android 4.4处理了
                if (!AppUtils.checkOverlayPermission(context)) {
                    AppUtils.openOverlaySettings(context);
                    Toast.makeText(context, "请打开" + AppUtils.getAppLabel() + "悬浮窗权限", Toast.LENGTH_LONG).show();
                }
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else { //android 4.4以下直接添加即可
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        public DialogBuilder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setSecondaryText(String secondaryText){
            this.secondaryText = secondaryText;
            return this;
        }

        /**
         * Works on the inflated close view and the AlertDialog.Builder directly, so it only has
         * effect before create. setCancelable(false) stops back-press dismissal but leaves the
         * cancelable field true, so the action buttons still dismiss.
         */
        public DialogBuilder hideCloseButton() {
            closeButton.setVisibility(View.GONE);
            dialogBuilder.setCancelable(false);
            return this;
        }

        /**
         * The order matters: text is bound to the inflated views, the dialog is built,
         * touch-outside cancelling is adjusted, the overlay window type is chosen, and show runs
         * last after any window change.
         */
        @SuppressLint("NewApi")
        public AlertDialogWrapper create(boolean cancelOnTouchOutside) {
            bindText();

            dialog = dialogBuilder.create();

            // Only false is applied; passing true leaves the dialog's default behaviour untouched.
            if(!cancelOnTouchOutside) dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

            // From Android 6.0 without overlay permission, the permission screen opens and the
            // dialog is shown without changing its window type; otherwise applyWindowType sets
            // that type.
            if (overlay) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(context)) {
                        //若未授权，则跳转至权限获取界面
                        Toast.makeText(context, "请打开" + AppUtils.getAppLabel() + "悬浮窗权限", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                    else{
                        applyWindowType ();
                    }
                } else {
                    applyWindowType ();
                }
            }

            dialog.show();

            // By now dialog is non-null, so the wrapper receives the shown dialog.
            return new AlertDialogWrapper(this);
        }
    }
}
