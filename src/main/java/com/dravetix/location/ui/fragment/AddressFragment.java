/*
 * Looks up where a phone number belongs and shows that place on a map. A query starts either from
 * the phone passed in the arguments when the view is created or from the query button: the number
 * is resolved to a city, the city is sent to a geocoding service on a worker thread, and the
 * parsed coordinates are stored in fields before the worker posts a message. A FragmentHandler on
 * the main thread turns numbered messages into UI work: 3 shows the progress dialog, 4 hides it, 6
 * centers the map and draws the marker and text, 7 opens the unknown-number dialog, 8 shows a
 * not-found toast. onDestroy clears and nulls the handler, which showLocation and the geocoding
 * path check before going on.
 */
package com.dravetix.location.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.gson.Gson;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.ad.util.HttpFetcher;
import com.dravetix.location.bean.NumberAddressBean;
import com.dravetix.location.bean.PhoneAddressBean;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.help.PhoneNumberLookup;
import com.dravetix.location.net.net.common.vo.LocationHistory;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.NetworkUtils;
import com.dravetix.location.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 通过地址锁定具体位置
 **/
public class AddressFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,PanoramaViewListener,View.OnClickListener {

    /**
     * Built by the worker from the geocoding answer; while it is null showLocation only moves the
     * camera and draws no marker or text.
     */
    private LocationHistory locationHistory;

    private TextView addressView;
    private TextView simTypeView;
    private EditText phoneInput;
    private TextView queryButton;
    private String phoneNumber;
    /**
     * Target for the camera and marker; written by the worker before message 6 is posted.
     */
    private LatLng latLng;
    /**
     * The province, city and type shown by showLocation come from this bean, which lookupNumber
     * fills.
     */
    private NumberAddressBean addressBean;
    private FragmentHandler handler;

    // 地图相关
    private TextureMapView mapView = null;
    private BaiduMap baiduMap;

    private void refreshAddress() {
        showLocation();
    }

    private void showLocation() {
        if (handler == null) {
            return;
        }
        LocationCache cache = new LocationCache(context);
        // A missing position, or one with a zero latitude or longitude, falls back to the cached
        // coordinates, so the map still has a target before any answer arrives.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cache.getLatitude(), cache.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus status = builder.target(latLng).zoom(18f).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        if (locationHistory == null) {
            return;
        }

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_icon);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        baiduMap.addOverlay(option);

        addressView.setText(addressBean.getProvince() + " " + addressBean.getCity());
        simTypeView.setText("中国" + addressBean.getType());
    }

    @Override
    public void onPause() {
        // activity 暂停时同时暂停地图控件
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // activity 恢复时同时恢复地图控件
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // activity 销毁时保存地图控件状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The phone travels under the "extra_bean" key and is read back in bindViews when the view is
     * created, which also starts the lookup.
     */
    public static AddressFragment newInstance(String phone) {
        AddressFragment fragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_bean", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Not cancelable, so the user must choose; the positive choice resolves the number's city and
     * geocodes it as lookupNumber does, but into a local bean rather than the addressBean field.
     */
    private void showUnknownNumberDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", (dialog, which) -> {
                    NumberAddressBean bean = PhoneNumberLookup.queryAddress(phoneNumber, context.getPackageName());
                    geocodeAddress(bean.getCity(), phoneNumber);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create().show();
    }

    /**
     * The number-to-city lookup runs on the calling thread; only the geocoding below moves to a
     * worker. geocodeAddress sends message 3 again, which has no extra effect because showProgress
     * skips a dialog that is already showing.
     */
    private void lookupNumber() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        handler.sendEmptyMessage(3);
        addressBean = PhoneNumberLookup.queryAddress(phoneNumber, context.getPackageName());
        geocodeAddress(addressBean.getCity(), phoneNumber);
    }

    private void geocodeAddress(final String address, final String phone) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(3);
        // The network request stays off the main thread; results reach the UI only through handler
        // messages.
        new Thread(() -> {
            try {
                // The fragment may have been destroyed between start and run, which leaves the
                // handler null.
                if (handler == null) {
                    return;
                }
                String url = "http://api.map.baidu.com/geocoder?address=" + address
                        + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                String result = HttpFetcher.fetch(url);
                PhoneAddressBean phoneAddress = new Gson().fromJson(result, PhoneAddressBean.class);
                // Loading is hidden as soon as an answer is parsed, whatever its status; a non-OK
                // status or missing result then ends here with no toast.
                handler.sendEmptyMessage(4);
                if (phoneAddress != null && phoneAddress.getResult() != null && "OK".equalsIgnoreCase(phoneAddress.getStatus())) {
                    phoneAddress.getResult().setPhoneNumber(phone);
                    PhoneAddressBean.ResultBean.LocationBean location = phoneAddress.getResult().getLocation();
                    locationHistory = new LocationHistory()
                            .setLatituide(location.getLat())
                            .setLogituide(location.getLng())
                            .setUserName(phone)
                            .setAddress(address);
                    // latLng is written before message 6 is queued, so refreshAddress on the main
                    // thread sees the new position.
                    latLng = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
                    handler.sendMessage(handler.obtainMessage(6, address));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network or parse failures hide the dialog and report the not-found toast through
                // message 8.
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                    handler.sendEmptyMessage(8);
                }
            }
        }
        ).start();
    }

    /**
     * Runs once the map has loaded: the map view's second child is hidden when it is an ImageView
     * or ZoomControls, and showZoomControls(false) turns the zoom controls off too.
     */
    private void hideZoomControls() {
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvQuery:
                // This local shadows the field. setPhoneNumber copies it into the field before
                // loadAddress reads it.
                String phoneNumber = phoneInput.getText().toString();
                // Nothing is stored or queried unless MembershipUtil.canQuery allows this number.
                if (MembershipUtil.canQuery(context, phoneNumber)) {
                    setPhoneNumber(phoneNumber);
                    loadAddress();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        bindViews(view);
        // Views and the handler must exist first, since loadAddress sends messages and the results
        // are written into these views.
        loadAddress();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // activity 销毁时同时销毁地图控件
        mapView.onDestroy();
        // Pending messages are dropped, and the nulled handler makes showLocation and
        // geocodeAddress return early from now on.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadPanoramaError(String error) {
        // The toast is posted to the activity's UI thread rather than shown from the calling
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "加载错误，该位置没有实景图", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    /**
     * Does nothing until a phone number is set, either from the arguments or by setPhoneNumber.
     */
    public void loadAddress() {
        if (phoneNumber != null) {
            lookupNumber();
        }
    }

    public void bindViews(View view) {
        // The handler is created here, on the main thread, so its messages are handled on the main
        // looper; lookups cannot start before this.
        handler = new FragmentHandler(this);
        view.findViewById(R.id.ivReturn).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("归属");
        addressView = view.findViewById(R.id.tvAddressText);
        simTypeView = view.findViewById(R.id.tvSIMTypeText);
        phoneInput = view.findViewById(R.id.etPhone);
        queryButton = view.findViewById(R.id.tvQuery);
        queryButton.setOnClickListener(this);
        // An argument phone overwrites any value set by setPhoneNumber before the view was
        // created.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("extra_bean");
        }
        // 获取地图控件引用
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The empty overrides below satisfy the implemented listener interfaces; their events are
     * ignored.
     */
    @Override
    public void onMessage(String message, int type) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String json) {

    }

    @Override
    public void onDescriptionLoadEnd(String json) {

    }

    @Override
    public void onCustomMarkerClick(String key) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment alive; once
     * the fragment is collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<AddressFragment> fragmentRef;

        private FragmentHandler(AddressFragment ref) {
            fragmentRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 3:
                    fragment.showLoading();
                    break;
                case 4:
                    fragment.hideProgress();
                    break;
                case 6:
                    fragment.refreshAddress();
                    break;
                case 7:
                    fragment.showUnknownNumberDialog();
                    break;
                case 8:
                    ToastUtils.showToast(fragment.context, "无法找到该号码归属地！");
                    break;
                default:
                    break;
            }
        }
    }

}
