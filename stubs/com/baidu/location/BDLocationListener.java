// Stands in for the Baidu map SDK (not served): its location client.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
