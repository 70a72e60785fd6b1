/*
 * Logs in a fresh user before each test and opens the pay screen once its three products are
 * shown. It walks through product selection, the two payment checkboxes, the contact-phone check
 * and the order's outcome. An EventBus subscriber captures the order number from the PayEvent the
 * screen posts. The test then changes that order through backend and waits for the screen's dialog
 * to report it, checking membership through MembershipUtil.
 */
package com.dravetix.location.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.bean.eventbus.PayEvent;
import com.dravetix.location.net.net.common.dto.OrderStatusDto;
import com.dravetix.location.net.net.constants.PayStatusEnum;
import com.dravetix.location.ui.adapter.ProductAdapter;
import com.dravetix.location.util.MembershipUtil;
import com.xingji.shanghaizhuoran.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products, payment method, contact phone, and the order's outcome as billing reports it. */
public class PayActivityTest extends AppTestSupport {

    /** Keeps the number of the order the screen confirmed. */
    public static class Orders {
        /**
         * volatile because the event can be delivered on another thread while waitFor reads the
         * field from the test thread.
         */
        volatile String last;

        @Subscribe
        public void confirmed(PayEvent event) {
            last = event.getOrderNo();
        }
    }

    private final Orders orders = new Orders();

    @Before
    public void logInAndWatchOrders() throws Exception {
        loginAs(newPhone());
        // The subscriber is registered on the default bus so that confirmOrder can read the order
        // number the screen posts.
        EventBus.getDefault().register(orders);
    }

    private static PayActivity openWithProducts() {
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The list fills asynchronously, and three rows means the adapter holds the backend's
        // products and a selection before any click.
        waitFor(() -> list.getChildCount() == 3);
        return activity;
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists or the latest one is dismissed, so a closed dialog's
        // old message never satisfies a wait.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Enters a contact phone and pays; returns the order number once the screen syncs the payment. */
    private String confirmOrder(PayActivity activity) {
        // Cleared first so the wait below accepts only the event from this click, not one left by
        // an earlier order.
        orders.last = null;
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800138000");
        activity.findViewById(R.id.pay_btn).performClick();
        // Both conditions are needed: the event supplies the order number, and the sync dialog
        // shows the screen has started checking the order's status.
        waitFor(() -> orders.last != null && "正在同步支付数据,请稍后...".equals(alertMessage()));
        return orders.last;
    }

    @Test
    public void paidOrderOpensMembership() {
        PayActivity activity = openWithProducts();
        RecyclerView list = activity.findViewById(R.id.recycler);
        ProductAdapter products = (ProductAdapter) list.getAdapter();
        // The first product starts selected, and clicking the second row moves the selection to
        // the yearly product.
        assertEquals("LOCATION_MONTH", products.getSelected().getProductNo());
        list.getChildAt(1).performClick();
        assertEquals("LOCATION_YEAR", products.getSelected().getProductNo());

        CheckBox aliPay = activity.findViewById(R.id.cbAliy);
        CheckBox weChat = activity.findViewById(R.id.cbWechat);
        // The two boxes behave as a radio pair: Alipay starts checked, and clicking either box
        // unchecks the other.
        assertTrue(aliPay.isChecked() && !weChat.isChecked());
        weChat.performClick();
        assertTrue(weChat.isChecked() && !aliPay.isChecked());
        aliPay.performClick();
        assertTrue(aliPay.isChecked() && !weChat.isChecked());

        EditText phone = activity.findViewById(R.id.etPhone);
        // With the phone empty, paying only toasts and marks the field with red_bg. The later
        // valid submit in confirmOrder restores edittext_bg.
        activity.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.red_bg, shadowOf(phone.getBackground()).getCreatedFromResId());

        String orderNo = confirmOrder(activity);
        assertEquals(R.drawable.edittext_bg, shadowOf(phone.getBackground()).getCreatedFromResId());
        // The confirmed order exists on the backend as PENDING, and no membership is granted until
        // the backend marks it paid.
        assertEquals(PayStatusEnum.PENDING, api().orderStatus(new OrderStatusDto(orderNo)).getData().getPayStatus());
        assertFalse(MembershipUtil.isMember());

        backend.markOrderPaid(orderNo);
        waitFor(() -> "开通成功".equals(alertMessage()));
        assertTrue(MembershipUtil.isMember());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler, which finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refundedAndClosedOrdersShowTheirMessages() {
        // Each pair holds the backend status to set and the dialog message expected for it. Each
        // outcome gets its own screen and order, and neither grants membership.
        String[][] outcomes = {{"REFUNDED", "已退款"}, {"CLOSED", "交易已关闭"}};
        for (String[] outcome : outcomes) {
            String orderNo = confirmOrder(openWithProducts());
            backend.markOrderStatus(orderNo, outcome[0]);
            waitFor(() -> outcome[1].equals(alertMessage()));
            assertFalse(MembershipUtil.isMember());
        }
    }
}
