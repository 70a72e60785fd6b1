/*
 * Opens the share screen, decodes the QR bitmap it shows with ZXing, then clicks share and
 * inspects the intent wrapped in the chooser. With a logged-in user, the QR holds the download
 * URL, and the image is saved to the gallery and shared as a stream. Without a user, it holds the
 * app name. When QrCodeUtils is shadowed to give no bitmap, the URL is shared as plain text.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.QrCodeUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xingji.shanghaizhuoran.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's QR code and sharing it. */
public class ShareActivityTest extends AppTestSupport {

    @Before
    public void grantStorage() {
        // The permission is granted before each test so that saving the image to external storage
        // is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ShareActivity activity;

    /** Opens the screen, waits for the QR code and returns its text. */
    private String openAndReadQr() throws Exception {
        activity = Robolectric.setupActivity(ShareActivity.class);
        ImageView image = activity.findViewById(R.id.ivQrCode);
        // The QR is set asynchronously, so the ImageView has no BitmapDrawable until it is ready.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills a row-major array of width times height colours, which
        // RGBLuminanceSource reads. HybridBinarizer reduces it to black and white for
        // QRCodeReader, and decode throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The backend's download page, the app_download_url it configures. */
    private static String downloadUrl() {
        // Built from the SERVER_URL manifest meta-data with "download" appended, and compared with
        // both the decoded QR and the shared text.
        return AppUtils.getMetaDataString("SERVER_URL") + "download";
    }

    /** The shared intent inside the chooser the screen started. */
    private Intent shared() {
        activity.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The screen wraps its send intent in a chooser, and the actual intent travels as the
        // chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void qrOfDownloadUrlSharedAsImage() throws Exception {
        loginAs(newPhone());
        assertEquals(downloadUrl(), openAndReadQr());
        // The gallery insert's first row (the ContentResolver shadow numbers them from 1) takes the image.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The stream is registered before the click so it captures what the screen writes to that
        // row, and a non-empty size proves the bitmap was saved.
        shadowOf(activity.getContentResolver()).registerOutputStream(row, image);
        Intent send = shared();
        assertEquals("image/*", send.getType());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
    }

    @Test
    public void withoutUrlQrHoldsAppName() throws Exception {
        // No loginAs here, so no user is logged in and the code holds the app name instead of the
        // URL.
        assertEquals("好友定位", openAndReadQr());
    }

    /** QR generation that gives no bitmap. */
    @Implements(QrCodeUtils.class)
    public static class NoQrCode {
        @Implementation
        protected static Bitmap createQrCode(String content, int w, int h, String type, String level, String margin,
                                             int black, int white) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoQrCode.class)
    public void withoutQrSharesText() {
        loginAs(newPhone());
        activity = Robolectric.setupActivity(ShareActivity.class);
        // Waiting for the dialog to close means the screen has finished its QR attempt before
        // share is clicked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals(downloadUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
