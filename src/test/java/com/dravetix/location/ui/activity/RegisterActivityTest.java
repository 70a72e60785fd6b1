/*
 * Fills in the plain registration form (agreement box, name, password and confirmation), clicks
 * register and reads the toast. It checks that a new phone registers and can then log in through
 * the API, that the server refuses the same name a second time, and that the local checks answer
 * in a fixed order.
 */
package com.dravetix.location.ui.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Plain registration. */
public class RegisterActivityTest extends AppTestSupport {

    /**
     * The agreement box is ticked on every call, so only the first click in checksAnswerInOrder
     * meets it unticked.
     */
    private static void register(RegisterActivity activity, String name, String password, String confirm) {
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.account_edt)).setText(name);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        ((EditText) activity.findViewById(R.id.con_edt)).setText(confirm);
        activity.findViewById(R.id.ivRegister).performClick();
    }

    @Test
    public void registersThenRefusesTheSameName() {
        String phone = newPhone();
        RegisterActivity first = Robolectric.setupActivity(RegisterActivity.class);
        register(first, phone, "abc123", "abc123");
        // Success finishes the screen after the server replies, which is why the test waits for it
        // before checking the toast.
        waitFor(first::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(api().login(new RegisterUserDto(phone, "abc123")).success());

        // A second screen with the same phone passes every local check, so the refusal comes from
        // the server and the screen stays open.
        RegisterActivity second = Robolectric.setupActivity(RegisterActivity.class);
        register(second, phone, "abc123", "abc123");
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    /** The agreement box first; then each form also fails every later check. */
    @Test
    public void checksAnswerInOrder() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        // The box is unticked and every field is empty, yet the agreement message appears, so that
        // check runs before every field check.
        activity.findViewById(R.id.ivRegister).performClick();
        assertEquals("请勾选同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        String tooLong = "abcdefgh_12345678";
        // Rows are name, password, confirmation and message. Lengths are checked before content,
        // and the password before its confirmation. "ab_" confirmed by "ab_" fails as a short
        // password, while "abc_12" confirmed by "ab_" fails as a short confirmation. The phone
        // format is checked only after all lengths pass, then the underscore in each password, and
        // the last row fails only on the mismatch.
        Object[][] cases = {
                {"", "", "", R.string.username_not_null},
                {"12", "", "", R.string.password_not_null},
                {"12", "ab_", "", R.string.confirm_password_not_null},
                {"12", "ab_", "ab_", R.string.password_length_not_short_six},
                {"12", tooLong, "ab_", R.string.confirm_password_length_not_long_32},
                {"12", "abc_12", "ab_", R.string.confirm_password_length_not_short_six},
                {"12", "abc_12", tooLong, R.string.confirm_password_length_not_long_32},
                {"12", "abc_12", "abc_13", R.string.username_only_input_phone_number},
                {phone, "abc_12", "abc_13", R.string.password_only_input_char_and_number},
                {phone, "abc123", "abc_13", R.string.confirm_password_only_input_char_and_number},
                {phone, "abc123", "abc124", R.string.password_compare_fail},
        };
        for (Object[] c : cases) {
            register(activity, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(activity.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
    }
}
