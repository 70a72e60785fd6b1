/*
 * Shows the user's own position on a Baidu map, turns the marker with the compass heading, and
 * lets the user share that position or look up another phone number. Location fixes arrive in
 * onReceiveLocation and go to updateLocation, which centres the map, caches the coordinates in
 * LocationCache, reports the city once and uploads the position under a time-and-distance limit.
 * It then stops the client until something restarts it. A bound LocationService is told to start
 * requesting in onStop and to stop in onResume, and it can ask for a fresh fix through
 * serviceCallback. Phone lookups check the input, membership, friendship and sharing consent; the
 * server replies arrive as EventBus events on the main thread.
 */
package com.dravetix.location.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.ILocationService;
import com.dravetix.location.ILocationServiceCallback;
import com.dravetix.location.bean.eventbus.HomeIsFriendEvent;
import com.dravetix.location.bean.eventbus.IsCityFreeEvent;
import com.dravetix.location.bean.eventbus.RequestLocationHomeEvent;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.AddLocationDto;
import com.dravetix.location.net.net.common.dto.IsUserLocationSharedDto;
import com.dravetix.location.net.net.common.dto.LastLocationDto;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.orientation.OrientationSensor;
import com.dravetix.location.service.LocationService;
import com.dravetix.location.ui.activity.AddFriendActivity;
import com.dravetix.location.ui.activity.AddressActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.dravetix.location.ui.activity.ShareActivity;
import com.dravetix.location.ui.activity.remote.FriendApi;
import com.dravetix.location.ui.activity.remote.LocationApi;
import com.dravetix.location.util.ArrayUtils;
import com.dravetix.location.util.DistanceUtils;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.SharePreferenceUtils;
import com.dravetix.location.util.ShareUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HomeFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BDLocationListener, OrientationSensor.OrientationListener, BaiduMap.OnMapStatusChangeListener
        , View.OnClickListener {

    /**
     * Request codes for startActivityForResult, told apart only in onActivityResult, so they must
     * stay distinct from each other.
     */
    private static final int request_code_add_friend_vip = 2000;
    private static final int request_code_location_setting = 2001;
    private static final int request_code_gps_setting = 2002;
    /**
     * Both permissions are requested together, and hasLocationPermission treats the pair as
     * granted only when each one is.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Last compass heading in whole degrees, written by onOrientationChanged and read when
     * updateLocation builds the marker data.
     */
    int direction;
    private EditText phoneInput;
    private MapView mapView = null;
    private LatLng currentLatLng;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private LocationClientOption clientOption;
    /**
     * Stays true until a fix with a non-null province and city has triggered the city check, so
     * every fix before that is fully processed.
     */
    private boolean firstLocate = true;
    /**
     * Set when something explicitly restarts the client (the service callback or a return from GPS
     * settings) and cleared after the next processed fix, so that fix is handled even once
     * firstLocate is false.
     */
    private boolean waitingForLocation = false;
    /**
     * Number last read from the input by queryPhoneLocation; the event handlers and dialogs reuse
     * it, so they always act on the most recent query.
     */
    private String phoneNumber;
    private OrientationSensor orientationManager;
    private LocationCache locationStore;
    private ILocationService locationService;
    /**
     * Baseline for the 30 m upload rule in uploadLocation, seeded from LocationCache in bindViews
     * and moved only when an upload actually happens.
     */
    private double savedLatitude;
    private double savedLongitude;
    /**
     * Message 0 reports the location time and then re-posts itself 600000 ms (10 minutes) later,
     * so it acts as a repeating timer. updateLocation restarts the countdown after each processed
     * fix, and onDestroy clears it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LocationApi.updateLocationTime(new LastLocationDto());//通知服务器更新位置时间
                refreshHandler.sendEmptyMessageDelayed(0, 600000);
            }
        }
    };
    /**
     * locationService stays null until the bind completes asynchronously, which is why every use
     * of it checks for null first. Registering serviceCallback on connect lets the service trigger
     * fixes.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ILocationService.Stub.asInterface(service);
            try {
                locationService.registerCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (locationService != null) {
                try {
                    locationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Restarts the existing client and raises waitingForLocation, so the coming fix passes the
     * gate in updateLocation. It does nothing while startLocating has not yet created a client.
     */
    private ILocationServiceCallback.Stub serviceCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void requestLocation() throws RemoteException {
            if (locationClient != null) {
                locationClient.start();
                waitingForLocation = true;
            }
        }
    };

    /**
     * Does nothing until a fix has set currentLatLng; it uses the same zoom 18 that updateLocation
     * uses, so both centre the map alike.
     */
    private void moveToCurrentLocation() {
        if (currentLatLng != null) {
            if (baiduMap != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLatLng).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Opens this app's system details page. On return, onActivityResult checks the permission
     * again under request_code_location_setting and starts locating if it has now been granted.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            startActivityForResult(intent, request_code_location_setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once in onCreateView and destroyed in onDestroy; its results go to shareUrlListener.
     */
    private void initShareSearch() {
        shareUrlSearch = ShareUrlSearch.newInstance();
        shareUrlSearch.setOnGetShareUrlResultListener(shareUrlListener);
    }

    /**
     * Either permission missing counts as no permission at all.
     */
    private boolean hasLocationPermission() {
        int coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return coarsePermission == PackageManager.PERMISSION_GRANTED && finePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Members go straight to the friend check, whose reply comes back as HomeIsFriendEvent.
     * Non-members are sent to PayActivity, and a RESULT_OK return re-enters this method, so a
     * completed payment continues the same lookup.
     */
    private void requestFriendIfPaid() {
        if (MembershipUtil.isMember()) {
            FriendApi.checkIsFriend(new RequestFriendDto().setOtherUserName(phoneNumber));
        } else {
            startActivityForResult(new Intent(context, PayActivity.class),
                    request_code_add_friend_vip);
        }
    }

    /**
     * Hides the map's child at index 1 when it is an image or zoom control, as well as the
     * built-in zoom controls. It runs on map load and on every resume, because the map may add its
     * controls again.
     */
    private void hideZoomControls() {
        View mapViewChild = mapView.getChildAt(1);
        if (mapViewChild != null && (mapViewChild instanceof ImageView || mapViewChild instanceof ZoomControls)) {
            mapViewChild.setVisibility(View.INVISIBLE);

        }
        mapView.showZoomControls(false);
    }

    /**
     * Only checked on API 23 and above. The primary button opens the location source settings, and
     * the return is re-checked under request_code_gps_setting, which shows this dialog again while
     * GPS is still off.
     */
    private void checkGpsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ShareUtils.isGpsEnabled(context)) {
                AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "",
                        "您的GPS未打开，不能进行定位，请打开GPS", "");
                dialogBuilder.hideCloseButton();
                dialogBuilder.setListener(new AlertDialogWrapper.ButtonListener() {
                    @Override
                    public void onSecondaryClick() {

                    }

                    @Override
                    public void onPrimaryClick() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, request_code_gps_setting);
                    }
                });
                dialogBuilder.create(false);
            }
        }
    }

    /**
     * Shows loading only when a request is really sent; shareUrlListener hides it when the URL
     * arrives.
     */
    private void locateAndShare() {
        if (currentLatLng == null) {
            return; // no fix yet, so there is no point to share
        }
        showLoading();
        requestShareUrl();
    }

    /**
     * Reached after a successful friend check; the primary button opens AddFriendActivity with the
     * last queried number.
     */
    private void showAddFriendDialog() {
        AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "", "请先添加为好友",
                "");
        dialogBuilder.setSecondaryText("");
        dialogBuilder.setListener(new AlertDialogWrapper.ButtonListener() {
            @Override
            public void onSecondaryClick() {

            }

            @Override
            public void onPrimaryClick() {
                AddFriendActivity.launch(context, phoneNumber);
            }
        });
        dialogBuilder.create(false);
    }

    /**
     * Needs shareUrlSearch from initShareSearch and a non-null currentLatLng; locateAndShare
     * ensures the second.
     */
    public void requestShareUrl() {
        shareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(currentLatLng).name("").snippet(""));
    }

    private ShareUrlSearch shareUrlSearch;

    /**
     * Without permission the user first sees the explanation dialog, not the system prompt.
     */
    public void startLocationWithPermission() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startLocating();
        }
    }

    /**
     * A failed response is stored as false, so later readers of save_is_city_free see the city as
     * not free rather than as missing.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent event) {
        if (event != null) {
            DataResponse<Boolean> dataResponse = event.getCityFree();
            SharePreferenceUtils.put("save_is_city_free", dataResponse.success() ? dataResponse.getData() : Boolean.FALSE);
        }
    }

    /**
     * Handles three kinds of return: after payment, from GPS settings and from app settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_add_friend_vip && resultCode == Activity.RESULT_OK) {
            requestFriendIfPaid();
        } else if (requestCode == request_code_gps_setting) {
            // If GPS is now on, the client restarts with waitingForLocation raised; otherwise the
            // GPS dialog appears again. This loop lasts until GPS is enabled or the user leaves
            // the dialog.
            if (ShareUtils.isGpsEnabled(context)) {
                waitingForLocation = true;
                if (locationClient != null) {
                    locationClient.start();
                }
            } else {
                checkGpsEnabled();
            }
        } else if (requestCode == request_code_location_setting) {
            if (hasLocationPermission()) {
                startLocating();
            }
        }
    }

    /**
     * Only location share results are used: the loading view is hidden and the URL is passed to
     * ShareActivity as plain text.
     */
    OnGetShareUrlResultListener shareUrlListener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
            hideProgress();
            String url = shareUrlResult.getUrl();
            String title = "";
            ShareActivity.shareText(context, title, title + url);
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
        }
    };

    /**
     * The map and friend buttons require location permission. The phone query button does not,
     * since it only opens AddressActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabCurrentPosition:
                if (hasLocationPermission()) {
                    moveToCurrentLocation();
                } else {
                    requestLocationPermission();
                }
                break;

            case R.id.fabShare:
                if (hasLocationPermission()) {
                    locateAndShare();
                } else {
                    requestLocationPermission();
                }
                break;

            case R.id.tvLocation:
                if (hasLocationPermission()) {
                    // The tip dialog may come first; true selects the friend route instead of
                    // AddressActivity.
                    showAddFriendTipThen(() -> queryPhoneLocation(true));
                } else {
                    requestLocationPermission();
                }
                break;

            case R.id.tvPhoneQuery:
                queryPhoneLocation(false);
                break;
        }
    }

    /**
     * Registers for EventBus and binds LocationService here; the binding completes later, so
     * locationService can still be null at the first onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        initShareSearch();
        checkGpsEnabled();
        EventBus.getDefault().register(this);
        MapView.setMapCustomEnable(true);
        Intent intent = new Intent(context, LocationService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    /**
     * Clears queued timer messages before dropping the handler, and unregisters the callback
     * before unbinding, since the callback needs a live binder.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshHandler = null;
        if (locationClient != null) {
            locationClient.stop();
        }
        shareUrlSearch.destroy();
        if (locationService != null) {
            try {
                locationService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Locating waits for the map to load because startLocating configures baiduMap. Below API 23
     * there are no runtime permissions to ask for, so it starts directly.
     */
    @Override
    public void onMapLoaded() {
        hideZoomControls();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startLocationWithPermission();
        } else {
            startLocating();
        }
    }

    /**
     * Status listener methods are required by the interface and are left empty.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    /**
     * The sensor is stopped while paused and started again in onResume.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        orientationManager.stop();
        super.onPause();
    }

    /**
     * Ignores empty results and results that arrive once the view is gone.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mapView == null) {
            return;
        }
        updateLocation(location);
    }

    /**
     * Code 100 matches requestLocationPermission. isAllZero means every entry equals
     * PERMISSION_GRANTED, which is 0. A denial points the user to the app details page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            boolean granted = ArrayUtils.isAllZero(grantResults);
            if (granted) {
                startLocating();
            } else {
                AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "",
                        "授权失败，请到应用详情设置页面手动开启定位权限", "");
                dialogBuilder.setSecondaryText("");
                dialogBuilder.setListener(new AlertDialogWrapper.ButtonListener() {
                    @Override
                    public void onSecondaryClick() {

                    }

                    @Override
                    public void onPrimaryClick() {
                        openAppSettings();
                    }
                });
                dialogBuilder.create(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * stopRequest here pairs with startRequest in onStop, so the service is told to request only
     * while the fragment is not visible.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        if (locationService != null) {
            try {
                locationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        orientationManager.start();
        hideZoomControls();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Hands position requests back to the service once the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationService != null) {
            try {
                locationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the add-friend dialog opens. Code 101 saves a firstFree flag keyed by the
     * logged-in user name and shows a notice. Code 102 checks the other user's sharing setting
     * before offering to send a request. Any other code shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(HomeIsFriendEvent event) {
        if (event.success()) {
            showAddFriendDialog();//添加好友
        } else if (event.getCode() == 101) {//对方未安装软件
            SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
            AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(context, "", "对方未安装软件",
                    "");
            builder.create(false);
        } else if (event.getCode() == 102) {
            checkLocationShared(phoneNumber, () -> confirmRequestLocation(phoneNumber));
        } else {
            Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the outcome of a location request; on failure it shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationHomeEvent event) {
        if (event.success()) {
            ToastUtils.showToast(context, "");
        } else {
            ToastUtils.showToastWithDuration(context, event.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in order: empty, then format, then the user's own number, and each failure shows
     * a toast and stops. For example, if the field holds the logged-in user name, the third check
     * rejects it.
     */
    private void queryPhoneLocation(boolean isShow) {
        phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(context, "请输入手机号码");
        } else {
            if (!MembershipUtil.isPhoneNumber(phoneNumber)) {
                ToastUtils.showToastWithDuration(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                return;
            }
            if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
                ToastUtils.showToast(context, "请勿定位本用户号码");
                return;
            }
            if (isShow) {
                requestFriendIfPaid();
            } else {
                AddressActivity.launch(context, phoneNumber);
            }
        }
    }

    /**
     * Each call builds a fresh client with these options and starts it. Because updateLocation
     * stops the client after a fix, the 1000 ms scan span matters only until a usable fix arrives.
     */
    public void startLocating() {
        locationClient = new LocationClient(context.getApplicationContext());
        clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        clientOption.setCoorType("");// 设置坐标类型
        clientOption.setOpenGps(true);// 打开GPS
        clientOption.setScanSpan(1000);// 1S定位一次
        clientOption.setIsNeedAltitude(true);// 设置定位结果包含海拔信息
        clientOption.setIsNeedAddress(true);// 设置定位结果包含地址信息
        clientOption.setLocationNotify(true);
        clientOption.setNeedDeviceDirect(true);// 设置定位结果包含手机当前朝向指引
        // 将设置好的参数配置到LocationClient
        locationClient.setLocOption(clientOption);
        locationClient.registerLocationListener(this);
        // 配置定位图层显示方式
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);

        // Uses baiduMap, so bindViews must have run first.
        baiduMap.setMyLocationConfiguration(configuration);
        locationClient.start();
    }

    /**
     * The system permission prompt appears only after the primary click, with request code 100,
     * which onRequestPermissionsResult expects.
     */
    public void requestLocationPermission() {
        AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "",
                "该页面需要定位权限才能正常使用，请开启权限", "");
        dialogBuilder.setSecondaryText("");
        dialogBuilder.setListener(new AlertDialogWrapper.ButtonListener() {
            @Override
            public void onSecondaryClick() {

            }

            @Override
            public void onPrimaryClick() {
                requestPermissions(locationPermissions, 100);
            }
        });
        dialogBuilder.create(false);
    }

    /**
     * Registers the click listeners, sets up the map callbacks, the orientation sensor and the
     * cache, and seeds the upload baseline from the last cached position.
     */
    public void bindViews(View view) {
        phoneInput = view.findViewById(R.id.etPhone);
        View locationButton = view.findViewById(R.id.tvLocation);
        locationButton.setOnClickListener(this);
        view.findViewById(R.id.tvPhoneQuery).setOnClickListener(this);

        View currentPositionButton = view.findViewById(R.id.fabCurrentPosition);
        currentPositionButton.setOnClickListener(this);

        View shareButton = view.findViewById(R.id.fabShare);
        shareButton.setOnClickListener(this);
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        orientationManager = new OrientationSensor(context);
        orientationManager.setOnOrientationListener(this);
        locationStore = new LocationCache(context);
        savedLatitude = locationStore.getLatitude();
        savedLongitude = locationStore.getLongitude();
    }

    /**
     * Runs the network call on a new thread and returns to the UI thread with the result. A null
     * response and a failed response each give a toast; true runs the callback; false shows a
     * dialog that the friend does not share their position.
     */
    private void checkLocationShared(String phoneNumber, FriendFragment.LocationShareCallback locationShareCallback) {
        showLoading();
        new Thread(() -> {
            DataResponse<Boolean> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(phoneNumber));
            runOnUiThread(() -> {
                hideProgress();
                if (resp == null) {
                    ToastUtils.showToast(context, "");
                    return;
                }
                if (!resp.success()) {
                    ToastUtils.showToast(context, resp.getMessage());
                    return;
                }
                Boolean isShared = resp.getData();
                if (isShared) {
                    locationShareCallback.onAllowed();
                } else {
                    AlertDialogWrapper.DialogBuilder dialogBuilder = new AlertDialogWrapper.DialogBuilder(context, "无法查询数据",
                            "该好友关闭了开放位置，所以您无法查看该好友的位置信息", "");
                    dialogBuilder.create(false);
                }
            });
        }).start();
    }

    /**
     * A fix is processed only while firstLocate or waitingForLocation is set. A zero or
     * Double.MIN_VALUE coordinate is replaced by the cached one. If the cache also holds zero, the
     * early return skips the stop at the end, so the client keeps delivering fixes until a usable
     * one arrives.
     */
    private void updateLocation(BDLocation location) {
        if (firstLocate || waitingForLocation) {
            // 参数 构造地理坐标数据
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (currentLatLng == null || currentLatLng.latitude == 0.0 || currentLatLng.longitude == 0.0
                    || currentLatLng.latitude == Double.MIN_VALUE || currentLatLng.longitude == Double.MIN_VALUE) {
                if (locationStore.getLatitude() == 0.0 || locationStore.getLongitude() == 0.0) {
                    return;
                } else {
                    currentLatLng = new LatLng(locationStore.getLatitude(), locationStore.getLongitude());
                }
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            locationStore.setLatitude(currentLatLng.latitude);
            locationStore.setLongitude(currentLatLng.longitude);
            String userName = CacheUtils.getUserPassword().getUserName();
            //定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发人员获取到的方向信息，顺时针0-360
                    .direction(direction).latitude(currentLatLng.latitude)
                    .longitude(currentLatLng.longitude).build();
            baiduMap.setMyLocationData(locData);
            if (firstLocate) {
                // Province and city are joined before the null check; firstLocate stays true until
                // both are present. For example, province "A" and city "B" give "AB".
                String city = location.getProvince() + location.getCity();
                if (location.getProvince() != null && location.getCity() != null) {
                    LocationApi.checkCityFree(city);
                    firstLocate = false;
                }
            }
            // Goes through the time-and-distance limit in uploadLocation, so most calls upload
            // nothing.
            uploadLocation(currentLatLng.latitude, currentLatLng.longitude, "", userName, location.getAddrStr());
            waitingForLocation = false;

            // 重新开始每10分钟一次的服务器时间更新
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 600000);
        }
        // Runs even when neither flag is set, so a fix nobody asked for also stops the client.
        locationClient.stop();
    }

    /**
     * Rebuilds the marker data from the last position and accuracy, changing only the heading.
     * Before the first fix there is no location data, so only direction is stored.
     */
    @Override
    public void onOrientationChanged(float angle) {
        //每次传感器变化 都会执行
        direction = (int) angle;//获取方向
        if (baiduMap == null || baiduMap.getLocationData() == null) {
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .direction(direction)
                .latitude(baiduMap.getLocationData().latitude)
                .longitude(baiduMap.getLocationData().longitude)
                .accuracy(baiduMap.getLocationData().accuracy)
                .build();
        baiduMap.setMyLocationData(locData);
    }

    /**
     * Uploads only when more than 60 s have passed since save_time and the distance is over 30
     * (metres, by the comment below). For example, after 2 minutes a 45 m move uploads and resets
     * both the baseline and the time, while a 20 m move does nothing. Small moves therefore add up
     * against the old baseline until they pass 30. save_time is kept in preferences across
     * launches.
     */
    private void uploadLocation(double currentLatitude, double currentLongitude, String currentAddress, final String userName, String fullAddress) {
        // 距上次上传超过1分钟且移动超过30米才上传
        long saveTime = SharePreferenceUtils.get("save_time", 0L);
        double distance = DistanceUtils.getDistance(savedLongitude, savedLatitude, currentLongitude, currentLatitude);
        if (saveTime < System.currentTimeMillis() - 60 * 1000 && distance > 30) {
            AddLocationDto locationDto = new AddLocationDto().setAddress(fullAddress).setLatituide(currentLatitude)
                    .setLogituide(currentLongitude).setNetName(currentAddress);
            LocationApi.addLocation(locationDto);
            savedLatitude = currentLatitude;
            savedLongitude = currentLongitude;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        }
    }

    /**
     * The tip is shown when the server config flag is set or the user is a member; otherwise the
     * action runs at once. With the tip, the action runs only after the primary button.
     */
    private void showAddFriendTipThen(Action action) {
        boolean isTipShow = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        if (isTipShow || MembershipUtil.isMember()) {
            AlertDialogWrapper.DialogBuilder builder =
                    new AlertDialogWrapper.DialogBuilder(context, "", "1、添加对方为好友时，对方同意您的请求后，您将获取对方的位置、轨迹，用于守护对方。\n2、对方还未安装软件时，您可以分享给对方安装。",
                            "");
            builder.setSecondaryText("");
            builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
                @Override
                public void onPrimaryClick() {
                    super.onPrimaryClick();
                    action.execute();
                }
            });
            builder.create(false);
        } else {
            action.execute();
        }
    }

    /**
     * Sends the request only after the user confirms with the primary button; the close button is
     * hidden, so the secondary button is the other way out.
     */
    private void confirmRequestLocation(String phoneNumber) {
        AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(context, "",
                "查看好友位置需征求对方同意才能查看，是否发送请求信息",
                "");
        builder.setSecondaryText("");
        builder.hideCloseButton();
        builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
            @Override
            public void onPrimaryClick() {
                LocationApi.askForHomeFriendLocation(phoneNumber, 0);
            }
        });
        builder.create(false);
    }

    /**
     * A step deferred by showAddFriendTipThen until the tip is confirmed or skipped.
     */
    interface Action {
        void execute();
    }
}
