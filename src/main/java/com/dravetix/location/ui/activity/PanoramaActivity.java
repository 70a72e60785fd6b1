/*
 * Shows a Baidu street-level panorama for a friend's location and closes itself when that friend
 * stops sharing. The caller passes a point and a user name through start. initView reads them,
 * configures the PanoramaView and calls loadPanorama, which falls back to the cached own location,
 * converts the point and asks the view to load it when the network is up. Load callbacks from the
 * view toggle its visibility on the UI thread. An EventBus subscription, registered in initView
 * and dropped in onDestroy, watches for sharing being switched off.
 */
package com.dravetix.location.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.util.NetworkUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 访问Baidu全景图Sdk的activity
 */
public class PanoramaActivity extends BaseActivity implements
        PanoramaViewListener{

    private PanoramaView panoramaView;
    /**
     * The point to show. If it is null or has a zero coordinate, loadPanorama uses the cached
     * location instead.
     */
    private LatLng latLng;
    /**
     * The user name taken from the launching intent, compared with the user name in incoming
     * sharing messages.
     */
    private String phone;
    /**
     * The last sharing-off dialog created, kept so that a second message does not stack another
     * dialog while this one is showing.
     */
    private AlertDialogWrapper dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panorama;
    }

    private void loadPanorama() {
        // A latitude or longitude of exactly 0 counts as missing, so (31.2, 0) falls back to
        // LocationCache just as null does.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            LocationCache locationCache = new LocationCache(activity);
            latLng = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }

        // Converts the point from the COMMON coordinate type into the type the Baidu SDK expects
        // before the panorama is requested.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        if (NetworkUtils.isNetworkAvailable(this)) {
            // setPanorama takes longitude first, then latitude.
            panoramaView.setPanorama(lon, lat);
            panoramaView.setVisibility(View.VISIBLE);
        } else {
            // When offline, the view is hidden and no panorama request is made.
            panoramaView.setVisibility(View.GONE);
            Toast.makeText(activity, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initView() {
        showReturnIcon();
        setTitle("实景地图");
        if (getIntent() != null) {
            latLng = getIntent().getParcelableExtra("latLng");
            phone = getIntent().getStringExtra("phone");
        }
        // 通过id 找到PanoramaView
        panoramaView = findViewById(R.id.panorama);

        // 实景图清晰度设为中等
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

        // PanoramaView的监听事件
        panoramaView.setPanoramaViewListener(this);
        loadPanorama();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panorama manager is set up before super.onCreate, ahead of the base class's own
        // onCreate work. The permission state it reports back is ignored.
        if (!BMapManager.isIllegalPanoSDKUser()) {
            new BMapManager(getApplicationContext()).init(new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int state) {

                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (panoramaView != null) {
            // Releases the panorama view. The null check covers the case where the screen is
            // destroyed before initView assigned the view.
            panoramaView.destroy();
        }
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaEnd(String error) {
        // Panorama callbacks may arrive off the main thread, so view changes are posted with
        // runOnUiThread. The error argument is not read, and each end callback makes the view
        // visible.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                panoramaView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onLoadPanoramaError(String error) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // INVISIBLE keeps the view's layout space, unlike the GONE used when offline.
                panoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "加载错误，该位置没有实景图", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onDescriptionLoadEnd(String json) {
    }

    /**
     * 回调函数，移动开始时被调用
     */
    @Override
    public void onMoveStart() {

    }

    /**
     * 回调函数，移动结束时被调用
     */
    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onCustomMarkerClick(String key) {

    }

    @Override
    public void onMessage(String message, int type) {

    }

    /**
     * The user name is stored under the "phone" key that initView reads back. The screen is
     * started for a result with LocationActivity's history request code.
     */
    public static void start(Activity activity,LatLng latLng,String userName) {
        Intent intent = new Intent(activity, PanoramaActivity.class);
        intent.putExtra("latLng", latLng);
        intent.putExtra("phone", userName);
        activity.startActivityForResult(intent, LocationActivity.historyRequestCode);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sharingLocationEvent(SetSharingLocationMsg msg) {
        // Only a message about the friend being viewed is handled; a null phone never matches.
        if (msg.getUserName().equals(phone)) {
            if (dialog == null || !dialog.getDialog().isShowing()) {
                AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(activity,
                        "开放位置提示",
                        msg.getUserName() + "关闭了开放位置，您不能再查看该好友的位置信息。",
                        "我知道了");
                builder.hideCloseButton();
                builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
                    @Override
                    public void onPrimaryClick() {
                        // Reports RESULT_OK to the caller so it knows the friend's location is no
                        // longer visible, then closes the screen.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                dialog = builder.create(false);
            }
        }
    }
}
