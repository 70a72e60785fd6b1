/*
 * Runs the membership purchase screen: it loads products, lets the user pick a product, enter a
 * phone number and choose Alipay or WeChat Pay, then polls the order until it settles. initView
 * registers with EventBus and triggers PayRemote.init, whose product list comes back through
 * productListEvent. submitPay validates the input and hands off to PayRemote.startPay. A
 * successful PayEvent carrying the order number then starts pollOrderStatus on a network thread,
 * which refreshes the cached user features once paid and posts a PayResultEvent. payResultEvent
 * closes the progress dialog and shows the outcome, and confirming that message finishes the
 * screen with RESULT_OK.
 */
package com.dravetix.location.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.bean.eventbus.PayEvent;
import com.dravetix.location.bean.eventbus.PayResultEvent;
import com.dravetix.location.net.PayDao;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.BaseDto;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.OrderStatusDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.net.net.common.vo.OrderVO;
import com.dravetix.location.net.net.common.vo.ProductVO;
import com.dravetix.location.net.net.common.vo.UserFeatureVO;
import com.dravetix.location.net.net.constants.PayTypeEnum;
import com.dravetix.location.ui.activity.remote.PayRemote;
import com.dravetix.location.ui.adapter.ProductAdapter;
import com.dravetix.location.util.ConfigKeys;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.NetworkUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private RecyclerView productList;
    private View payButton;
    private ProductAdapter productAdapter;
    private AppCompatCheckBox aliPayCheckBox;
    private AppCompatEditText phoneEdit;
    private AppCompatCheckBox wechatCheckBox;
    private View wechatContainer;
    private View aliPayContainer;
    private TextView phoneText;
    /**
     * Shared between the UI thread and the polling thread. It is cleared only when the order
     * reaches PAID, REFUNDED or CLOSED.
     */
    private AtomicBoolean polling = new AtomicBoolean(false);

    private void pollOrderStatus(String orderNo) {
        // This progress dialog stays up until payResultEvent dismisses it.
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        polling.set(true);
        // The loop runs on a network IO thread, so it makes blocking service calls and reports
        // back only through EventBus.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            while (polling.get()) {
                DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        // A pending order is queried again after 3 seconds. A failed response or
                        // any status not handled here leaves the flag set, so the loop keeps
                        // running.
                        case PENDING:
                            //待结算
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            polling.set(false);
                            //已支付
                            DataResponse<List<UserFeatureVO>> featuresResponse = service.userFeatures(new BaseDto());
                            if (featuresResponse.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(featuresResponse.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            //已退款
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            //已关闭
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });
    }

    private void loadProducts() {
        // The loading indicator is dismissed in productListEvent once the product list arrives.
        showLoading();
        PayRemote.init();
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        productList.setAdapter(productAdapter);
        productList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void submitPay() {
        // Checks run in this order: network, phone number, payment method, product. The first
        // check that fails shows a message and returns.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!MembershipUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast(this, "请输入联系手机");
            // The field turns red when the number is invalid and gets its normal background back
            // once a number passes.
            phoneEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        }

        phoneEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));

        if (aliPayCheckBox.isChecked() || wechatCheckBox.isChecked()) {

            // Alipay wins if both boxes are checked. onClick keeps the boxes exclusive, so
            // normally only one is checked.
            PayTypeEnum type = aliPayCheckBox.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
            if (productAdapter != null && productAdapter.getSelected() != null) {
                PayRemote.startPay(this, productAdapter.getSelected(), type, phoneEdit.getText().toString().trim());
            } else {
                Toast.makeText(activity, "请选择商品", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    private void showInitError() {
        // The pay button stays unclickable here. Retry runs loadProducts again. The dialog can be
        // closed with back but not by tapping outside it.
        payButton.setClickable(false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        loadProducts();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void productListEvent(List<ProductVO> productVOList) {
        if (productVOList != null && productVOList.size() > 0) {
            // The first product is preselected and marked checked before the adapter gets the
            // list. For example, if three products arrive, the first shows as selected.
            productAdapter.setSelected(productVOList.get(0));
            productAdapter.getSelected().setChecked(true);
            updateProducts(productVOList);
        } else {
            // A null or empty list shows the retry dialog instead of products.
            showInitError();
        }
        dismissProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        // Registered before loadProducts starts PayRemote.init, so the product list event it leads
        // to is not missed.
        EventBus.getDefault().register(this);
        showReturnIcon();
        setTitle("开通会员");
        productList = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        aliPayCheckBox = findViewById(R.id.cbAliy);
        phoneEdit = findViewById(R.id.etPhone);
        wechatCheckBox = findViewById(R.id.cbWechat);
        wechatContainer = findViewById(R.id.wechatPayContainer);
        aliPayContainer = findViewById(R.id.aliyPayContainer);
        phoneText = findViewById(R.id.tvPhone);
        phoneText.setText(CacheUtils.getUserPassword().getUserName());
        payButton.setOnClickListener(this);
        aliPayCheckBox.setOnClickListener(this);
        wechatCheckBox.setOnClickListener(this);
        initListeners();
        initRecyclerView();

        // A blank WeChat app id hides WeChat Pay, and a true Alipay-disable flag hides Alipay. The
        // second block sets both boxes again, so it decides the final checks: with Alipay enabled,
        // Alipay starts checked; otherwise WeChat does.
        boolean noWx = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig(ConfigKeys.wxAppIdKey, ""));
        wechatContainer.setVisibility(noWx ? View.GONE : View.VISIBLE);
        aliPayCheckBox.setChecked(noWx);
        wechatCheckBox.setChecked(!noWx);

        boolean noAli = CacheUtils.getLoginData().getConfigBoolean(ConfigKeys.disableAlipayKey, false);
        aliPayContainer.setVisibility(noAli ? View.GONE : View.VISIBLE);
        aliPayCheckBox.setChecked(!noAli);
        wechatCheckBox.setChecked(noAli);

        loadProducts();
    }

    @Override
    public void onClick(View view) {
        // The two check boxes act as a radio pair. Tapping either one checks it and unchecks the
        // other, even if it was already checked.
        switch (view.getId()) {
            case R.id.pay_btn:
                submitPay();
                break;
            case R.id.cbWechat:
                wechatCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
                break;
            case R.id.cbAliy:
                aliPayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Drops the activity reference held by the PayDao singleton before the screen goes away.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event) {
        if (event.isSucceed()) {
            // A successful start only means an order exists; the payment outcome comes from
            // polling that order number.
            pollOrderStatus(event.getOrderNo());
        } else {
            Toast.makeText(activity, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        dismissProgress();
        // A null event gets a generic data-sync failure message.
        if (event != null) {
            if (event.isSuccess()) {
                showMessage("提示", "开通成功");
            } else {
                showMessage("提示", event.getResult());
            }
        } else {
            showMessage("提示", "数据同步失败，请重新登录或联系客服");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    private void updateProducts(List<ProductVO> productVOList) {
        if (productAdapter != null) {
            productAdapter.setProducts(productVOList);
        }
    }

    private void initListeners() {
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(PayActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Every message, success or failure, finishes the screen with RESULT_OK
                        // once confirmed. The dialog cannot be cancelled, so confirming is the
                        // only way out.
                        setResult(RESULT_OK);
                        PayActivity.this.finish();
                    }
                }).show();

    }
}
