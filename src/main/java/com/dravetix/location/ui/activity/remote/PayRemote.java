/*
 * Runs the payment flow's two server calls on the network pool and reports results through the
 * default EventBus rather than return values. init posts the products of the location feature.
 * startPay first records the paying activity in PayDao, then confirms the order and, for WeChat,
 * starts the WeChat payment before posting a PayEvent. Subscribers receive these on a pool thread
 * unless their handler asks EventBus for the main thread.
 */
package com.dravetix.location.ui.activity.remote;

import android.app.Activity;

import com.dravetix.location.bean.eventbus.PayEvent;
import com.dravetix.location.net.PayDao;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.location.net.net.common.dto.ProductListDto;
import com.dravetix.location.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.location.net.net.common.vo.ProductVO;
import com.dravetix.location.net.net.constants.FeatureEnum;
import com.dravetix.location.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayRemote {
    /**
     * Posts the products of the sold feature as a List<ProductVO>; an empty list on failure.
     */
    public static void init() {
        // HttpUtils's adapter makes the service call block, which is why it runs inside the pool.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .productList(new ProductListDto(FeatureEnum.LOCATION));
            // A failed call and a success without data both become an empty list, so subscribers
            // cannot tell a failure from an empty catalogue.
            List<ProductVO> products = response.success() && response.getData() != null
                    ? response.getData() : new ArrayList<>();
            // EventBus matches the list's runtime class and its supertypes, so subscribers take a
            // List or ArrayList, and the erased element type is not checked.
            EventBus.getDefault().post(products);
        });
    }

    /**
     * Confirms the order and posts a PayEvent: succeed with the order number, or the failure
     * message. A WeChat order is handed to the WeChat app first.
     */
    public static void startPay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        // Set on the caller's thread before the request starts, so PayDao already has the activity
        // when wxPay runs on the pool.
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<ConfirmOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .confirmOrder(new ConfirmOrderDto(product.getProductNo(), payType, phone));
            if (response.success()) {
                if (payType == PayTypeEnum.WXPAY_APP) {
                    // Other pay types skip this step and only receive the PayEvent.
                    PayDao.getInstance().wxPay(response.getData());
                }
                // succeed here means the order was confirmed and handed on, not that payment
                // finished.
                EventBus.getDefault().post(new PayEvent().setSucceed(true).setOrderNo(response.getData().getOrderNo()));
            } else {
                // The message is the server's text, or HttpUtils's network message when the call
                // failed with code -1.
                EventBus.getDefault().post(new PayEvent().setMsg(response.getMessage()));
            }
        });
    }
}
