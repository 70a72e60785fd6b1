/*
 * Reports whether the cached login configuration has the ischarge flag set, defaulting to false.
 */
package com.dravetix.location.help;

import com.dravetix.location.net.net.CacheUtils;

public class ChargeHelper {

    public static boolean isCharged() {
        return CacheUtils.getLoginData().getConfigBoolean("ischarge", false);
    }


}
