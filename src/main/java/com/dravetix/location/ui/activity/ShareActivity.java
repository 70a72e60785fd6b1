/*
 * Shows a QR code for the app's download link and lets the user share it. onCreate starts
 * generateQrCode, which builds the bitmap on a worker thread and passes it through handler to the
 * main thread for display. qrBitmap is the state these steps share. A tap on the share view asks
 * for storage permission, then shares the image, or the plain link text if no bitmap exists yet.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.QrCodeUtils;

// 分享
public class ShareActivity extends BaseActivity {

    private TextView shareView ;
    private ImageView qrCodeView ;
    private String shareUrl ;
    private Bitmap qrBitmap ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper.
     * It acts only on message 0, which ends the loading indicator and shows the bitmap if one was
     * made.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissProgress() ;
                if (qrBitmap != null) {
                    qrCodeView.setImageBitmap(qrBitmap);
                }
            }
        }
    };

    // 生成二维码
    private void generateQrCode() {
        // Uses the download URL from the cached login config, and falls back to the app label when
        // that is null or blank.
        shareUrl = CacheUtils.getLoginData().getConfig("app_download_url", "") ;
        if(shareUrl == null || shareUrl.trim().equals("")){
            shareUrl = AppUtils.getAppLabel() ;
        }
        showLoading();
        // Encoding runs off the main thread. The result is handed over through qrBitmap and a
        // message instead of touching views here.
        new Thread(() -> {
            // Builds a 400 by 400 bitmap of shareUrl in black on white.
            qrBitmap = QrCodeUtils.createQrCode(shareUrl,400,400,"UTF-8", "H", "1",
                    Color.BLACK, Color.WHITE);
            handler.sendEmptyMessage(0);
        }).start();
    }

    private void shareApp() {
        // If share is tapped before generation finishes, or generation gave null, the link text is
        // shared instead.
        if (qrBitmap != null) {
            shareImage(activity, "分享应用", qrBitmap);
        } else {
            shareText(activity, "分享应用", shareUrl);
        }
    }

    @Override
    protected void initView() {
        shareView = findViewById(R.id.tvShare);
        qrCodeView = findViewById(R.id.ivQrCode);
        shareView.setOnClickListener(v -> {
            // Sharing waits for WRITE_EXTERNAL_STORAGE; if it is refused, the tap does nothing.
            new RxPermissions(this)
                    .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe((granted -> {
                        if (granted) {
                            shareApp() ;
                        }
                    }));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享应用") ;
        generateQrCode();
    }

    /**
     * 分享图片和bitmap，发送多媒体信息
     *
     * @param context
     * @param info    分享标题
     * @param bitmap
     */
    public static void shareImage(Context context, String info, Bitmap bitmap) {
        // insertImage stores the bitmap in the device's image collection and returns its content
        // URI as a string, which EXTRA_STREAM carries to the receiving app.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null,
                null));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // createChooser makes the system show its app picker, titled with info.
        context.startActivity(Intent.createChooser(intent, info));
    }

    /**
     * 分享文本
     *
     * @param context
     * @param info    分享标题
     * @param text    分享文本
     */
    public static void shareText(Context context, String info, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text travels in EXTRA_TEXT, so receivers get the link itself rather than a file.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, info));
    }


}
