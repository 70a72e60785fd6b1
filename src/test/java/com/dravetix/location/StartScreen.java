/*
 * Renders the first-start welcome screen into a PNG. It builds WelcomeActivity, runs pending
 * main-looper work, draws the window and any showing dialog onto one bitmap, and writes
 * target/screens/welcome.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.dravetix.location;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravetix.location.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (scripts/start.sh, not part of the test run): opens WelcomeActivity as on a first
 * start, against the backend replacement that the script started, and writes the screen to PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs posted work, such as dialogs the screen posts, before anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // A translucent black fill dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            // Centers the dialog: a 1080-wide screen and an 880-wide dialog give an x offset of
            // 100.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                    (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File dir = new File("target/screens");
        // Relative to the working directory, and created if missing.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "welcome.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
