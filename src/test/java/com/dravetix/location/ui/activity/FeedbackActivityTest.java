/*
 * Checks the feedback form's character counter, its refusal of blank text, and the delayed
 * thank-you that clears the form. It also checks that the loading dialog of a submit belongs to
 * this screen, even after another screen showed its own.
 */
package com.dravetix.location.ui.activity;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback form. */
public class FeedbackActivityTest extends AppTestSupport {

    @Test
    public void countsRefusesBlankAndThanksOnSubmit() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        EditText content = activity.findViewById(R.id.etContent);
        TextView counter = activity.findViewById(R.id.tvInputNumber);

        content.setText("   ");
        // The counter counts every character, spaces included, while the blank check ignores them.
        assertEquals("3/200", counter.getText().toString());
        activity.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请输入你的意见反馈", ShadowToast.getTextOfLatestToast());

        content.setText("定位很准，希望加个夜间模式");
        assertEquals("13/200", counter.getText().toString());
        activity.findViewById(R.id.tvConfirm).performClick();
        // At 999 ms the old toast is still the latest, and one more millisecond brings the thanks,
        // so the submit answers after exactly 1000 ms on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("请输入你的意见反馈", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
        assertEquals("", content.getText().toString());
        assertEquals("0/200", counter.getText().toString());
    }

    /** The loading shows on this screen, also when a screen below showed and dismissed its own before. */
    @Test
    public void loadingShowsOnThisScreen() {
        loginAs(newPhone());
        // ShareActivity shows a loading dialog for its own network load. Waiting until it is
        // dismissed sets up the case of an earlier dialog.
        Robolectric.setupActivity(ShareActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.etContent)).setText("好用");
        activity.findViewById(R.id.tvConfirm).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's context wraps this activity, so the dialog was created for this screen and
        // not reused from ShareActivity.
        assertSame(activity, ((ContextWrapper) loading.getContext()).getBaseContext());
    }
}
