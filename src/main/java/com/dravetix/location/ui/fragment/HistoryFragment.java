/*
 * Draws one day's location track for another user, identified by phone number, on a Baidu map.
 * newInstance puts the phone number and a starting LatLng in the arguments. initView reads them,
 * registers on the EventBus, sets up the map and three day tabs, centres the map and queries
 * today. Each tab selection queries its day. The LocationHistory list that reaches historyEvent is
 * turned into points, and drawTrack draws them as a polyline with start and end markers and zooms
 * to fit. The fragment forwards its lifecycle to the MapView, and the host activity must implement
 * HistoryFragmentListener, which the return button notifies.
 */
package com.dravetix.location.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.cache.LocationCache;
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

public class HistoryFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    private BaiduMap baiduMap;
    private MapView mapView = null;
    private LatLng location;
    private TabLayout tabLayout;
    private List<MarkerOptions> markerOptions = new ArrayList<>();
    private String phoneNumber;
    /**
     * Set on tab selection and used only in the toast that reports an empty track.
     */
    private String dayLabel = "今天";   //默认显示今天的历史记录
    /**
     * Set in onAttach, which throws if the host does not implement the interface, and cleared in
     * onDestroy.
     */
    private HistoryFragmentListener listener;


    /**
     * Called from onMapLoaded. It hides the MapView's second child when that child is an ImageView
     * or ZoomControls, and also turns off the map's own zoom controls.
     */
    private void hideZoomControls() {
        View zoomChild = mapView.getChildAt(1);
        if (zoomChild != null && (zoomChild instanceof ImageView || zoomChild instanceof ZoomControls)) {
            zoomChild.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    private void moveToCenter() {
        final LocationCache cache = new LocationCache(getActivity());
        // A missing location, or one whose latitude or longitude is exactly 0, is replaced by the
        // last position in LocationCache. The field is overwritten, so the fallback is kept.
        if (location == null || location.latitude == 0 || location.longitude == 0) {
            location = new LatLng(cache.getLatitude(), cache.getLongitude());
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(location).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    public HistoryFragment() {

    }


    public void notifyReturn() {
        if (listener != null) {
            listener.onReturnClicked();
        }
    }

    /**************************生命周期**********************************/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        if (list != null) {
            showHistory(list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HistoryFragmentListener) {
            listener = (HistoryFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_return:
                notifyReturn();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView. The map is also destroyed here, in onDestroy,
        // rather than when the view is destroyed.
        EventBus.getDefault().unregister(this);
        listener = null;
        mapView.onDestroy();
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
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The keys "phoneNumber" and "latLng" must match the ones initView reads back.
     */
    public static HistoryFragment newInstance(String phoneNumber, LatLng location) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putParcelable("latLng", location);
        fragment.setArguments(args);
        return fragment;
    }

    private void selectTabStyle(TextView textView) {
        textView.setBackgroundResource(R.drawable.tab_check_background);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Records are converted in list order, so the first record becomes the start marker and the
     * last becomes the end marker in drawTrack.
     */
    private void showHistory(List<LocationHistory> historyList) {
        if (historyList != null) {
            List<LatLng> points = new ArrayList<>();
            for (LocationHistory locationHistory : historyList) {
                LatLng point = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
                points.add(point);
            }
            drawTrack(points);
        }
    }

    public void initView(View view) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            location = bundle.getParcelable("latLng");
        }
        mapView = view.findViewById(R.id.bmapView);
        tabLayout = view.findViewById(R.id.tabLayout);
        baiduMap = this.mapView.getMap();
        baiduMap.setMyLocationEnabled(false); //设置定位图层
        baiduMap.setIndoorEnable(false);      //不显示百度自带的室内图
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);

        view.findViewById(R.id.iv_return).setOnClickListener(this);
        // Three tabs are built: position 0 is today, 1 is yesterday and 2 is labelled with
        // DateUtil.formatDate(-2). Adding the first tab to an empty TabLayout selects it before
        // the listener below is attached, so no onTabSelected fires for it. That is why tab 0 is
        // styled by hand here and today is queried directly at the end of initView.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(getActivity());
            if (i == 0) {
                textView.setText("今天");
                selectTabStyle(textView);
            } else if (1 == i) {
                textView.setText("昨天");
                textView.setTextColor(Color.WHITE);
            } else if (2 == i) {
                textView.setText(DateUtil.formatDate(-2));
                textView.setTextColor(Color.WHITE);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(DensityUtils.dpToPx(5.0f));
            textView.setPadding(0, 10, 0, 10);
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 1 maps to offset -1 and position 2 to -2. Any other position, meaning
                // tab 0, resets the label to today with offset 0. Tab 2's toast label is "前天" even
                // though its tab shows a formatted date.
                dayLabel = "今天";
                int dayOffset;
                if (position == 1) {
                    dayOffset = -1;
                    dayLabel = "昨天";
                } else if (position == 2) {
                    dayOffset = -2;
                    dayLabel = "前天";
                } else {
                    dayOffset = 0;
                }
                TextView text = (TextView) tab.getCustomView();
                selectTabStyle(text);
                queryHistory(DateUtil.formatDay(dayOffset));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                unselectTabStyle(customView);
            }

            // Reselecting the current tab does nothing, so tapping it again does not re-query.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        moveToCenter();
        queryHistory(DateUtil.formatDay(0));
    }

    private void unselectTabStyle(TextView textView) {
        textView.setBackgroundResource(R.drawable.tab_default_background);
        textView.setTextColor(getResources().getColor(R.color.ad_prefix_white));
    }

//*************************private methods****************************

    private void queryHistory(String day) {
        // Without a network this only shows a toast and returns before showLoading, so no progress
        // indicator is left open and the map keeps the previous track.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // The other user's phone number selects whose history is fetched. The list is applied when
        // it reaches historyEvent.
        LocationHistoryApi.queryHistory(new QueryLocationHistoryDto()
                .setDay(day)
                .setOtherUserName(phoneNumber));
    }

    private void drawTrack(List<LatLng> points) {
        // The map is cleared first, so switching days removes the previous track and markers even
        // when the new day has no points.
        baiduMap.clear();
        if (points == null || points.size() == 0) {
            Toast.makeText(context, "没有" + dayLabel + "的运动轨迹", Toast.LENGTH_SHORT).show();
            return;
        }
        // If adding the polyline throws, the error is printed and the start and end markers are
        // still drawn.
        try {
            PolylineOptions polylineOptions = new PolylineOptions().width(13).color(getResources().getColor(R.color.colorPrimaryDark)).points(points);
            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LatLng startPoint = points.get(0);
        BitmapDescriptor startMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_start);
        // The markers use zIndex 8, above the polyline's 3, so they draw on top of the track.
        MarkerOptions startOption = new MarkerOptions().position(startPoint)
                .icon(startMarker).zIndex(8).draggable(true);

        LatLng endPoint = points.get(points.size() - 1);
        BitmapDescriptor endMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_end);
        MarkerOptions endOption = new MarkerOptions().position(endPoint)
                .icon(endMarker).zIndex(8).draggable(true);
        baiduMap.addOverlay(startOption);
        baiduMap.addOverlay(endOption);
        // The map centres on the plain average of the start and end points, and points in between
        // are ignored: (31.0, 121.0) and (31.2, 121.4) give (31.1, 121.2).
        double lat = (startPoint.latitude + endPoint.latitude) / 2;
        double lng = (startPoint.longitude + endPoint.longitude) / 2;
        LatLng midPoint = new LatLng(lat, lng);

        // 起点与终点越近，缩放级别越大
        int level = 3;
        // thresholds[k] is the distance threshold in metres for zoom level k+3. The level rises
        // while the threshold is still at least the start-to-end distance, capped at 20. For
        // 800 m, every threshold down to 1000 passes, so the level is 15. Over 2,000,000 m it stays
        // 3, and 0 m reaches 20. The index never exceeds 16, the last element.
        int[] thresholds = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        // The straight-line start-to-end distance in metres, truncated to an int; a round trip
        // ending where it began gives about 0 and zooms close in.
        int distance = (int) DistanceUtil.getDistance(startPoint, endPoint);
        while (level < 20 && thresholds[level - 3] >= distance) {
            level++;
        }
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(midPoint, level);
        baiduMap.animateMapStatus(statusUpdate);
    }

    /**
     * 由宿主 Activity 实现，用来通知上层UI
     */
    public interface HistoryFragmentListener {
        /**
         * Called from notifyReturn when the return icon is clicked.
         */
        void onReturnClicked();
    }

}
