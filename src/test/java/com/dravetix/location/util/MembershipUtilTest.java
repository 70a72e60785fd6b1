/*
 * Checks MembershipUtil against login data placed straight into CacheUtils. isMember needs at
 * least one cached feature whose end is missing or still ahead. canQuery rejects a malformed phone
 * number before membership is looked at.
 */
package com.dravetix.location.util;

import android.app.Activity;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.bean.gson.GsonUtil;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.vo.LoginVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The membership gate: a bought feature with no end or an end ahead; canQuery checks the number first. */
public class MembershipUtilTest extends AppTestSupport {

    private static final long DAY = 24 * 3600 * 1000L;

    /** Caches a login whose features end at the given times (null: open-ended), as the server sends them. */
    private static void cacheFeatures(Long... ends) {
        // Each end becomes a LOCATION entry whose expireTime is the instant's ISO-8601 text, or
        // JSON null for an open-ended feature; no arguments gives an empty userFeatures array.
        String features = Arrays.stream(ends).map(end -> "{\"feature\":\"LOCATION\",\"expireTime\":"
                + (end == null ? "null" : "\"" + Instant.ofEpochMilli(end) + "\"") + "}").collect(Collectors.joining(","));
        CacheUtils.setLoginData(GsonUtil.fromJson("{\"userFeatures\":[" + features + "]}", LoginVO.class));
    }

    @Test
    public void memberHoldsAFeatureNotEnded() {
        long now = System.currentTimeMillis();
        // A bare LoginVO, carrying no parsed features, is tested apart from the empty list cached
        // next.
        CacheUtils.setLoginData(new LoginVO());
        assertFalse(MembershipUtil.isMember());
        cacheFeatures();
        assertFalse(MembershipUtil.isMember());
        cacheFeatures(now - DAY);
        assertFalse(MembershipUtil.isMember());
        cacheFeatures((Long) null);
        assertTrue(MembershipUtil.isMember());
        cacheFeatures(now + DAY);
        assertTrue(MembershipUtil.isMember());
        // One ended and one current feature still make a member: a single live feature is enough.
        cacheFeatures(now - DAY, now + DAY);
        assertTrue(MembershipUtil.isMember());
    }

    @Test
    public void canQueryChecksTheNumberBeforeMembership() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        cacheFeatures(System.currentTimeMillis() + DAY);
        // 1380013800 has only ten digits, so it is refused with a toast even though the user is a
        // member.
        assertFalse(MembershipUtil.canQuery(activity, "1380013800"));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        CacheUtils.setLoginData(new LoginVO());
        assertFalse(MembershipUtil.canQuery(activity, "23800138000"));
        // No screen is started, so the non-member is not sent anywhere for this malformed number.
        assertNull(shadowOf(activity).getNextStartedActivity());
        cacheFeatures(System.currentTimeMillis() + DAY);
        assertTrue(MembershipUtil.canQuery(activity, "13800138000"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
