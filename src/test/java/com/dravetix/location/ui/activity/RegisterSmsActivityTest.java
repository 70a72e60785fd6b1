/*
 * Registers through the SMS screen. Asking for a code validates the phone, has the backend send a
 * code and starts a countdown on the get-code text. Registering then needs the code issued for
 * that phone. backend.smsCode reads that code, so the test can submit both a wrong code and the
 * right one.
 */
package com.dravetix.location.ui.activity;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration with an SMS code. */
public class RegisterSmsActivityTest extends AppTestSupport {

    /**
     * A new test instance, and so a new screen, is created for each test.
     */
    private final RegisterSmsActivity activity = Robolectric.setupActivity(RegisterSmsActivity.class);

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void register(String phone, String code, String password, String confirm) {
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        type(R.id.account_edt, phone);
        type(R.id.etSmsCode, code);
        type(R.id.pwd_edt, password);
        type(R.id.con_edt, confirm);
        activity.findViewById(R.id.ivRegister).performClick();
    }

    @Test
    public void getsCodeCountsDownAndRegistersWithIt() {
        TextView getCode = activity.findViewById(R.id.tvGetSmsCode);
        // This number is rejected as not a phone before any request, so no code is sent and no
        // countdown starts.
        type(R.id.account_edt, "12345678901");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(R.id.account_edt, phone);
        getCode.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The text ends with the seconds suffix only once the countdown runs. Removing the suffix
        // leaves the seconds left: for example, "87秒" parses to 87.
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        int left = Integer.parseInt(getCode.getText().toString().replace("秒", ""));
        // The countdown starts at no more than 90. The lower bound leaves room for a few ticks
        // between the click and this read.
        assertTrue(left + "", left > 80 && left <= 90);
        assertFalse(getCode.isClickable());
        // Advancing the main looper by 91 seconds runs every remaining tick. The text then shows
        // the retry label, and the view is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        String code = backend.smsCode(phone);
        // Picks a six-digit code that differs from the issued one, so only the server can refuse
        // it, and the screen stays open.
        register(phone, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        register(phone, code, "abc123", "abc123");
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(api().login(new RegisterUserDto(phone, "abc123")).success());
    }

    /** The code is asked for between the name and the passwords; the pair must match. */
    @Test
    public void checksAnswerInOrder() {
        activity.findViewById(R.id.ivRegister).performClick();
        assertEquals("请勾选同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        // Rows are name, code, password, confirmation and message. The code is required once the
        // name is present and before any password. A real phone with the one-character code "1"
        // reaches the mismatch message, so the code's length is not checked before the passwords
        // are compared.
        Object[][] cases = {
                {"", "", "", "", R.string.username_not_null},
                {"12", "", "", "", R.string.sms_not_null},
                {"12", "1", "", "", R.string.password_not_null},
                {"12", "1", "abc_12", "abc_13", R.string.username_only_input_phone_number},
                {phone, "1", "abc123", "abc124", R.string.password_compare_fail},
        };
        for (Object[] c : cases) {
            register((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            assertEquals(activity.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
        }
    }
}
