// Stands in for the Baidu map SDK (not served), its panorama part.
package com.baidu.lbsapi;

import android.content.Context;

/**
 * The panorama SDK's manager and key check. There is no key, so the check refuses.
 */
public class BMapManager {

    /**
     * State told to the listener when the key is refused.
     */
    private static final int KEY_REFUSED = -1;

    public BMapManager(Context context) {
    }

    /**
     * True: this app holds no valid key.
     */
    public static boolean isIllegalPanoSDKUser() {
        return true;
    }

    public void init(MKGeneralListener listener) {
        // Refusal is reported at once, inside init, whatever key the app holds; the SDK reports
        // the outcome of its own key check later.
        listener.onGetPermissionState(KEY_REFUSED);
    }
}
