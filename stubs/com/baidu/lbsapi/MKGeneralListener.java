// Stands in for the Baidu map SDK (not served), its panorama part.
package com.baidu.lbsapi;

public interface MKGeneralListener {

    void onGetPermissionState(int state);
}
