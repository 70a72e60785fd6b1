/*
 * Shows the last known location of one phone number on a Baidu map, with its address, time and
 * actions for history, navigation and street view. initView wires the views and map, registers for
 * EventBus events and asks for the last location. The answer arrives as a LocationHistory event in
 * lastLocation. showLocation either plots it through updateMap or, when the coordinates are not
 * usable, offers to fall back to the number's home area. That fallback geocodes the area's city on
 * a background thread and reports back through LocationHandler message codes, so map and UI work
 * happens on the handler's thread. The fields position and locationHistory are shared by plotting,
 * the info window and the click actions.
 */
package com.dravetix.location.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.gson.Gson;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.ad.util.HttpFetcher;
import com.dravetix.location.bean.NumberAddressBean;
import com.dravetix.location.bean.PhoneAddressBean;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.dialog.MapTipsDialog;
import com.dravetix.location.help.PhoneNumberLookup;
import com.dravetix.location.net.net.common.dto.LastLocationDto;
import com.dravetix.location.net.net.common.vo.LocationHistory;
import com.dravetix.location.ui.activity.HistoryActivity;
import com.dravetix.location.ui.activity.PanoramaActivity;
import com.dravetix.location.ui.activity.remote.LocationApi;
import com.dravetix.location.util.DateUtil;
import com.dravetix.location.util.NetworkUtils;
import com.dravetix.location.util.DensityUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class LocationFragment extends BaseFragment implements
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener{

    private TextView phoneView;
    private TextView addressView;
    private TextView timeView;

    private String phoneNumber;
    private LatLng position;
    private LocationHistory locationHistory;

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive; a
     * message that arrives after the fragment is gone is dropped. The codes used are 3 show, 4
     * hide, 6 home-area toast with the city string in obj, 7 unknown-number dialog and 8 failure
     * toast.
     */
    private static class LocationHandler extends Handler {
        WeakReference<LocationFragment> fragmentRef;

        private LocationHandler(LocationFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            LocationFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (message.what) {
                // dismiss loading view
                case 4:
                    fragment.hideProgress();
                    break;
                // show loading view
                case 3:
                    fragment.showProgress(true);
                    break;
                // located to the number's home area
                case 6:
                    fragment.showAttributionToast((String) message.obj);
                    break;
                // home area lookup failed
                case 8:
                    ToastUtils.showToast(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
                // number has never used the app
                case 7:
                    fragment.showUnknownNumberDialog();
                    break;
            }
        }
    }

    /**
     * Set in initView and nulled in onDestroy; the null checks in updateMap and locateByAddress
     * use this to stop work after destruction.
     */
    private LocationHandler handler;

    private OnFragmentInteractionListener listener;

    private MapView mapView = null;
    private BaiduMap map;

    /**
     * 发起位置查询请求
     */
    private void requestLastLocation() {
        // When offline, the method returns before progress is shown, so no hide message is needed
        // on that path.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing here hides the progress again; lastLocation sends message 4 when a
        // LocationHistory event arrives.
        handler.sendEmptyMessage(3);
        LocationApi.fetchLastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
    }

    /**
     * Called from onMapLoaded, once the map has built its child views. It hides the second child
     * only if it is an image or zoom control, then also turns off the SDK's own zoom buttons.
     */
    private void hideZoomControls() {
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    /**
     * Returns early once onDestroy has nulled the handler. A position that is null or has either
     * coordinate exactly 0 is replaced by the cached coordinates. That replacement is stored in
     * position, so the history, navigation and panorama actions then see a non-null position. The
     * map always re-centres at zoom 18, but the marker, info window and text are drawn only when
     * locationHistory is set.
     */
    private void updateMap() {
        if (handler == null) {
            return;
        }
        LocationCache locationCache = new LocationCache(getActivity());
        if (position == null || position.latitude == 0 || position.longitude == 0) {
            position = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(position).zoom(18.0f);
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        if (locationHistory == null) {
            return;
        }

        Timestamp locationTime = locationHistory.getLocationTime();
        String time = "";
        // A null timestamp or one at epoch 0 leaves time empty, so the label reads just the prefix
        // with no time after it.
        if (null != locationTime && 0 != locationTime.getTime()) {
            time = DateUtil.format(locationTime.getTime(), "yyyy年MM月dd日 HH:mm:ss");
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.location_icon);
        MarkerOptions option = new MarkerOptions().position(position).icon(icon);
        map.addOverlay(option);
        showInfoWindow(time);
        timeView.setText("定位时间:" + time);
        addressView.setText(locationHistory.getAddress());
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user must pick one of the
     * two buttons.
     */
    private void showUnknownNumberDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the number's home area by phone number, then geocodes its city;
                        // an addressBean without a city is passed on as is.
                        NumberAddressBean addressBean = PhoneNumberLookup.queryAddress(
                                phoneNumber, context.getPackageName());
                        locateByAddress(addressBean.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Delivered on the main thread. showLocation runs before message 4 is queued, so a message 7
     * sent for a missing location is handled before the progress is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        showLocation(locationHistory);
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabStreetscape:
                openPanorama();
                break;
            case R.id.fabHistory:
                if (position != null) {
                    HistoryActivity.start(getActivity(), phoneNumber, position);
                }else {
                    ToastUtils.showToast(getContext(), "该好友暂未使用定位");
                }
                break;
            case R.id.navi:
                if (position != null) {
                    MapTipsDialog mapTipsDialog = new MapTipsDialog(getActivity());
                    mapTipsDialog.setDestination(position);
                    mapTipsDialog.show();

                } else {
                    ToastUtils.showToast(getContext(), "该好友暂未使用定位");
                }
                break;
            case R.id.switchover:
                listener.onSwitchOverClick();
                break;
            case R.id.panorama:
                listener.onPanoramaClick();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    /**
     * This and the other map-status callbacks are left empty; the fragment registers as the
     * listener but does not react to camera moves.
     */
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

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its state into the same bundle as the fragment.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Runs on the handler's thread after geocoding has set position and locationHistory, so
     * updateMap centres on the geocoded point. The name shown has each of the three fixed words
     * removed wherever they occur. For example, a name with one of them at its end is shown
     * without it.
     */
    private void showAttributionToast(String cityName) {
        updateMap();
        String city = cityName.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + city, Toast.LENGTH_LONG).show();
    }

    /**
     * The number is stored under "extra_bean", the key initView reads it back from.
     */
    public static LocationFragment newInstance(String phone) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_bean", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void openPanorama() {
        if (getPosition() != null) {
            PanoramaActivity.start(getActivity(), getPosition(), phoneNumber);
        } else {
            ToastUtils.showToast(context, "该好友暂未使用定位");
        }
    }

    /**
     * The handler is created before EventBus registration and the location request, because both
     * an event and the request path use it. The map callbacks are set before the request, so a
     * quick reply finds the map ready. Runs on every onCreateView.
     */
    public void initView(View view) {
        handler = new LocationHandler(this);
        EventBus.getDefault().register(this);
        phoneView = view.findViewById(R.id.tvPhone);
        addressView = view.findViewById(R.id.tvAddress);
        timeView = view.findViewById(R.id.tvLocationTime);
        view.findViewById(R.id.fabStreetscape).setOnClickListener(this);
        view.findViewById(R.id.fabHistory).setOnClickListener(this);
        view.findViewById(R.id.navi).setOnClickListener(this);
        view.findViewById(R.id.switchover).setOnClickListener(this);
        view.findViewById(R.id.panorama).setOnClickListener(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("extra_bean");
            phoneView.setText(phoneNumber);
        }
        mapView = view.findViewById(R.id.bmapView);
        map = mapView.getMap();
        map.setMyLocationEnabled(false);
        map.setIndoorEnable(false);
        map.setOnMapLoadedCallback(this);
        map.setOnMapStatusChangeListener(this);

        requestLastLocation();
    }

    /**
     * Null until a location, a geocoded fallback or the cached fallback in updateMap has been set.
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * Only strictly positive latitude and longitude count as a location. Null, zero or negative
     * values show a toast, and message 7 then opens the home-area dialog.
     */
    private void showLocation(LocationHistory locationHistory) {
        if (null == locationHistory || !(locationHistory.getLatituide() > 0) || !(locationHistory.getLogituide() > 0)) {
            ToastUtils.showToast(getContext(), "该好友暂未使用定位");
            handler.sendEmptyMessage(7);
            return;
        }
        this.locationHistory = locationHistory;
        position = new LatLng(this.locationHistory.getLatituide(), this.locationHistory.getLogituide());
        updateMap();
    }

    /**
     * Geocodes an address on a new thread. The handler is checked again inside the thread because
     * the fragment may be destroyed meanwhile.
     */
    private void locateByAddress(final String address, final String phone) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(3);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler == null) {
                        return;
                    }
                    String key = "YOUR_BAIDU_MAP_KEY";
                    String url = "http://api.map.baidu.com/geocoder?address=" + address + "&output=json&" + "key=" + key + "&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                    String result = HttpFetcher.fetch(url);
                    // Progress is hidden right after parsing, whatever the result. A status other
                    // than OK only hides the progress, with no toast.
                    PhoneAddressBean addressBean = new Gson().fromJson(result, PhoneAddressBean.class);
                    handler.sendEmptyMessage(4);
                    if (addressBean != null && addressBean.getResult() != null && "OK".equalsIgnoreCase(addressBean.getStatus())) {
                        addressBean.getResult().setPhoneNumber(phone);
                        PhoneAddressBean.ResultBean.LocationBean locationBean = addressBean.getResult().getLocation();
                        // Builds a LocationHistory from the geocoded point, with the looked-up
                        // address as its text and no location time. position is set on this thread
                        // before message 6 asks the handler to draw it.
                        locationHistory = new LocationHistory()
                                .setLatituide(locationBean.getLat())
                                .setLogituide(locationBean.getLng())
                                .setUserName(phone)
                                .setAddress(address);
                        position = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
                        handler.sendMessage(handler.obtainMessage(6, address));
                    }
                } catch (Exception e) {
                    // Any failure, including a network or parse error, hides the progress and then
                    // shows the lookup-failed toast.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        }).start();
    }


    /**
     * Needs locationHistory and position set; updateMap calls this only after its null check. The
     * bubble is raised 85 dp, converted to pixels, above the point.
     */
    private void showInfoWindow(String time) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.infowindow_location, null, false);
        TextView address = view.findViewById(R.id.tvAddress);
        TextView locationTime = view.findViewById(R.id.tvLocationTime);
        address.setText(locationHistory.getAddress());
        locationTime.setText(time);
        InfoWindow window = new InfoWindow(view, position, DensityUtils.dpToPx(85));
        map.showInfoWindow(window);
    }

    /**
     * Implemented by the host activity and enforced in onAttach; it receives the switchover and
     * panorama clicks.
     */
    public interface OnFragmentInteractionListener {
        void onSwitchOverClick();

        void onPanoramaClick();
    }
}
