/*
 * Input and membership checks made before a lookup. canQuery runs them in order: number format
 * first, then membership from the cached login features, and only a valid number from a member
 * returns true. isMember reads the cache on every call, so it reflects the features the last
 * setLoginData stored.
 */
package com.dravetix.location.util;

import android.content.Context;
import android.content.Intent;

import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.vo.UserFeatureVO;
import com.dravetix.location.ui.activity.PayActivity;

import java.util.List;

public class MembershipUtil {
    /**
     * Same pattern as PhoneNumberLookup: eleven digits, 1 then 3, 4, 5, 7 or 8.
     */
    public static boolean isPhoneNumber(String number) {
        // matches must fit the whole string: 13800000000 passes, 12800000000 fails on the second
        // digit, and a null number throws.
        return number.matches("^1[34578]\\d{9}$");
    }

    /**
     * True when the text holds anything but letters and digits.
     */
    public static boolean containsIllegalChars(String text) {
        // The * lets an empty string count as legal, while a space or 中 makes this true.
        return !text.matches("[A-Za-z0-9]*");
    }

    /**
     * A member holds a purchased feature (cached at login) with no end or an end still ahead.
     */
    public static boolean isMember() {
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features != null) {
            for (UserFeatureVO feature : features) {
                // A null expireTime means no end and short-circuits before getTime; the end is
                // compared with the device clock.
                if (feature.getExpireTime() == null || feature.getExpireTime().getTime() > System.currentTimeMillis()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A bad number shows a toast and a non-member is sent to PayActivity; both return false.
     */
    public static boolean canQuery(Context context, String phone) {
        // Format is checked first, so a bad number never opens the pay screen.
        if (!isPhoneNumber(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return false;
        }
        if (!isMember()) {
            context.startActivity(new Intent(context, PayActivity.class));
            return false;
        }
        return true;
    }
}
