/*
 * Shows one contact's location track on a Baidu map for today, yesterday or the day before.
 * initView reads the contact's name and last position from the intent, centres the map, builds
 * three day tabs and requests today's history, and each tab selection requests that day again.
 * Replies arrive on the main thread as a list of LocationHistory, which showHistoryTrack turns
 * into points and drawTrack renders as a polyline with start and end markers before zooming to
 * fit. A sharing-revoked event for the same contact shows a dialog that ends this screen with
 * RESULT_OK, which LocationActivity takes as a signal to close too.
 */
package com.dravetix.location.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.location.net.net.common.vo.LocationHistory;
import com.dravetix.location.ui.activity.remote.LocationHistoryApi;
import com.dravetix.location.util.DateUtil;
import com.dravetix.location.util.DensityUtils;
import com.dravetix.location.util.NetworkUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示历史轨迹
 */
public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Contact whose history is queried and whose sharing-revoked events are matched; null if the
     * intent lacks the extra.
     */
    private String phoneNumber;
    private TabLayout tabLayout;
    /**
     * Label of the chosen day, used only in the empty-track toast and kept in step with
     * onTabSelected.
     */
    private String selectedDay = "今天";
    /**
     * Last sharing-revoked dialog, kept so a second event while it is still showing does not open
     * another.
     */
    private AlertDialogWrapper dialog;
    private LatLng latLng;

    @Override
    public void initView() {
        // Registered before the queryHistory call at the end of this method, so historyEvent is
        // already subscribed when the first reply is posted.
        EventBus.getDefault().register(this);
        showReturnIcon();
        setTitle("今日活动轨迹");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng = getIntent().getParcelableExtra("latLng");
        }
        mapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);

        //创建对应的Tab对象，用于添加到TabLayout
        //（也就是指定选中时Tab上显示的内容）
        for (int i = 0; i < 3; i++) {
            // Tab i is labelled with the date i days back, so positions 0, 1 and 2 match the
            // offsets 0, -1 and -2 that onTabSelected uses.
            TabLayout.Tab tab = tabLayout.newTab();
            TextView view = new TextView(this);
            if (i == 0) {
                view.setText("今天\n" + DateUtil.formatDate(0));
            } else if (1 == i) {
                view.setText("昨天\n" + DateUtil.formatDate(-1));
            } else if (2 == i) {
                view.setText("前天\n" + DateUtil.formatDate(-2));
            }
            view.setGravity(Gravity.CENTER);
            // 单位转换
            view.setTextSize(DensityUtils.dpToPx(5.0F));
            tab.setCustomView(view);
            tabLayout.addTab(tab);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selectedDay and day are reset to today first, so any position other than 1 or 2
                // falls back to offset 0.
                int position = tab.getPosition();
                int day = 0;
                selectedDay = "今天";
                if (position == 1) {
                    day = -1;
                    selectedDay = "昨天";
                } else if (position == 2) {
                    day = -2;
                    selectedDay = "前天";
                }

                queryHistory(DateUtil.formatDay(day));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Centres the map before the first query, so a position is shown while the request is
        // pending and stays in view when drawTrack finds no points and returns without moving the
        // map.
        moveToLocation();
        queryHistory(DateUtil.formatDay(0));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> histories) {
        // Closes the loading indicator from queryHistory for every reply, including null; an empty
        // non-null list still reaches drawTrack and produces the no-track toast.
        dismissProgress();
        if (histories != null) {
            showHistoryTrack(histories);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sharingLocationEvent(SetSharingLocationMsg msg) {
        // Only events for this contact count, and a dialog is built only when none is showing, so
        // repeated events do not stack dialogs.
        if (msg.getUserName().equals(phoneNumber)) {
            if (dialog == null || !dialog.getDialog().isShowing()) {
                AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(activity, "开放位置提示", msg.getUserName() + "关闭了开放位置，您不能再查看该好友的位置信息。", "我知道了");
                builder.hideCloseButton();
                builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {

                    @Override
                    public void onPrimaryClick() {
                        Intent intent = new Intent();
                        // LocationActivity started this screen with historyRequestCode and
                        // finishes itself on RESULT_OK, so the user leaves both screens.
                        HistoryActivity.this.setResult(RESULT_OK, intent);
                        HistoryActivity.this.finish();
                    }
                });
                dialog = builder.create(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        initZoomControls();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    @Override
    protected void onPause() {
        // 在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    private void initZoomControls() {

        // Hides the map view's second child when it is an ImageView or ZoomControls, then turns on
        // the map's zoom controls; a missing or other-typed child is left as is.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(true);

    }

    private void moveToLocation() {
        LocationCache locationCache = new LocationCache(this);

        // A null position, or one with latitude or longitude exactly 0, is treated as unknown and
        // replaced by the cached location.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }


        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void queryHistory(String day) {
        // Without a network the whole screen closes, also when this is called from a tab change
        // after a successful first load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showLoading();
        QueryLocationHistoryDto dto = new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber);
        LocationHistoryApi.queryHistory(dto);
    }

    private void showHistoryTrack(List<LocationHistory> locationHistories) {
        if (locationHistories != null) {
            // Points keep the reply's order, one LatLng per LocationHistory, so the first and last
            // entries become the start and end markers.
            List<LatLng> latLngs = new ArrayList<>();
            for (LocationHistory locationHistory : locationHistories) {
                latLngs.add(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
            drawTrack(latLngs);
        }
    }

    private void drawTrack(List<LatLng> latLngs) {
        // Cleared before the empty check, so switching to a day without records removes the
        // previous day's line and markers.
        baiduMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(activity, "没有找到" + selectedDay + "轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure while adding the polyline is only printed; the markers and zoom still follow.
        // Z index 3 keeps the line under the markers at 8.
        try {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(latLngs);

            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 添加起点图标
        LatLng startLatLng = latLngs.get(0);
        BitmapDescriptor startMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        OverlayOptions startOption = new MarkerOptions().position(startLatLng).icon(startMarker).zIndex(8).draggable(true);

        // 添加终点/当前点图标
        LatLng endLatLng = latLngs.get(latLngs.size() - 1);
        BitmapDescriptor endMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        OverlayOptions endOption = new MarkerOptions().position(endLatLng).icon(endMarker).zIndex(8).draggable(true);

        baiduMap.addOverlay(startOption);
        baiduMap.addOverlay(endOption);

        // Centre is the midpoint of the first and last points only; a trip that ends where it
        // began is centred on that spot.
        double latCenter = (startLatLng.latitude + endLatLng.latitude) / 2;
        double lngCenter = (startLatLng.longitude + endLatLng.longitude) / 2;

        LatLng latLng = new LatLng(latCenter, lngCenter);

        // Distances in metres, in descending order, used to pick a zoom level from the straight
        // start-to-end distance.
        int[] thresholds = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

        int distance = (int) DistanceUtil.getDistance(startLatLng, endLatLng);
        int i = 0;
        // The loop stops at the first threshold below the distance, so i counts the entries at
        // least that large. Example: 1500 m passes 2000000 down to 2000 (indexes 0 to 10), stops
        // at 1000, giving i = 11 and zoom 14; 0 m passes all 17 entries, giving i = 17 and zoom
        // 20; over 2000000 m stops at once, zoom 3.
        for (i = 0; i < thresholds.length; i++) {
            if (thresholds[i] >= distance) {
                continue;
            } else {
                break;
            }
        }

        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, i + 3);
        // 带有动画的
        baiduMap.animateMapStatus(statusUpdate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    /**
     * Uses startActivityForResult with LocationActivity.historyRequestCode so the caller sees the
     * RESULT_OK set on sharing loss.
     */
    public static void start(Activity activity, String userName, LatLng latLng) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra("phoneNumber", userName);
        intent.putExtra("latLng", latLng);
        activity.startActivityForResult(intent, LocationActivity.historyRequestCode);
    }
}
