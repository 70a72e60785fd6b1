/*
 * Single shared instance that keeps the screen passed to setActivity. Given a confirmed order, it
 * builds a WeChat PayReq from the order's payParams and the app id in the cached login configs,
 * then sends it through the WeChat SDK. setActivity must be called before wxPay, or wxPay returns
 * without sending anything.
 */
package com.dravetix.location.net;

import android.app.Activity;

import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.location.util.ConfigKeys;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Holds the paying screen and hands a confirmed WeChat order to the WeChat app.
 */
public class PayDao {
    private static final PayDao instance = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 调起微信支付；支付页已关闭时不做任何事。
     */
    public void wxPay(ConfirmOrderVO order) {
        if (activity == null) {
            return;
        }
        // Falls back to an empty app id when the configs lack the key, and the request is still
        // built and sent.
        String appId = CacheUtils.getLoginData().getConfig(ConfigKeys.wxAppIdKey, "");
        Map<String, String> params = order.getPayParams();
        PayReq req = new PayReq();
        req.appId = appId;
        // The lowercase keys of the order's pay parameters map onto PayReq's camel-case fields; a
        // missing key leaves that field null.
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        // The SDK is created with the stored activity and registered with the same app id before
        // every send.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        api.sendReq(req);
    }
}
