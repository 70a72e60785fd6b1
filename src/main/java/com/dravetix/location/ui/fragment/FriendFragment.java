/*
 * Shows the user's friends as a paged list with pull-to-refresh and load-more, and starts location
 * requests and friend additions from it. loadFriends only starts a request. The page is applied
 * when a PagedList event reaches friendEventBus, and the shared fields pageIndex and loadType
 * decide whether it replaces the list or is appended. Tapping a friend first checks on a
 * background thread whether that friend shares location, and only then offers the dialog that
 * sends a location request, whose outcome is shown by requestLocationEvent. The add buttons pass
 * through a tip dialog and then a membership check.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.bean.eventbus.RequestFriendEvent;
import com.dravetix.location.bean.eventbus.RequestLocationEvent;
import com.dravetix.location.dialog.AlertDialogWrapper;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.PagedList;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.FriendListDto;
import com.dravetix.location.net.net.common.dto.IsUserLocationSharedDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.net.net.common.vo.UserVO;
import com.dravetix.location.ui.activity.AddFriendActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.dravetix.location.ui.activity.remote.FriendApi;
import com.dravetix.location.ui.activity.remote.LocationApi;
import com.dravetix.location.ui.adapter.FriendAdapter;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private LinearLayout addContainer;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private FriendAdapter adapter;
    /**
     * Zero-based index of the page being requested; reload sets it to 0 and onLoadMore increments
     * it before the request goes out.
     */
    private int pageIndex = 0;
    private int refreshType = 0; //刷新
    private int loadMoreType = 1;//加载更多
    /**
     * Read by friendEventBus when a page arrives, so it must be set before each loadFriends call
     * to match that request.
     */
    private int loadType = refreshType;

    /**
     * The blocking isUserLocationShared call runs on a new thread, and the result is handled back
     * on the UI thread: null shows a generic failure toast, an unsuccessful reply shows the server
     * message, true runs the callback, and false shows an informational dialog. The callback runs
     * only in the true case.
     */
    private void checkLocationShared(String userId, LocationShareCallback allowed) {
        showLoading();
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(userId));
            // Progress, toasts and dialogs are touched only after switching back with
            // runOnUiThread, since the request ran off the main thread.
            runOnUiThread(() -> {
                hideProgress();
                if (response == null) {
                    ToastUtils.showToast(context, "请求失败，请重试");
                } else if (!response.success()) {
                    ToastUtils.showToast(context, response.getMessage());
                } else if (response.getData()) {
                    allowed.onAllowed();
                } else {
                    new AlertDialogWrapper.DialogBuilder(context,
                            "无法查询数据",
                            "该好友关闭了开放位置，所以您无法查看该好友的位置信息",
                            "知道了")
                            .create(false);
                }
            });
        }).start();
    }

    /**
     * The loading indicator shown here is hidden in friendEventBus when the page arrives.
     */
    private void loadFriends() {
        showLoading();
        FriendApi.fetchFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    private void openAddFriend() {

        // Non-members are sent to PayActivity instead of the add-friend screen.
        if (!MembershipUtil.isMember()) {
            startActivity(new Intent(context, PayActivity.class));
        } else {
            AddFriendActivity.launch(context, "");
        }

    }

    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendAdapter(context);
        // Of the two values the adapter passes, only the phone is used, both as the user id for
        // the sharing check and as the target of the location request.
        adapter.setListener((phone, name) -> {
            checkLocationShared(phone, () -> {
                showRequestDialog(phone);
            });
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.emptyViewAdd).setOnClickListener(this);
        view.findViewById(R.id.add_friend).setOnClickListener(this);
        view.findViewById(R.id.fabAddFriend).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

    }

    public void reload() {
        loadType = refreshType;
        pageIndex = 0;
        loadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> list) {
        hideProgress();
        if (list != null) {
            // Load-more stays enabled only while the current page is below the last zero-based
            // page: with 3 total pages, pageIndex 1 gives 1 < 2 (enabled) and pageIndex 2 gives 2
            // < 2 (disabled). With 0 total pages the bound is -1, so it is disabled.
            refreshLayout.setEnableLoadMore(pageIndex < list.getTotalPages() - 1);
            if (loadType == refreshType) {
                adapter.setUsers(list.getContent());
                refreshLayout.finishRefresh();
            } else {
                // Append path: the old size is kept so that only the new rows are announced; 20
                // existing users plus 10 arriving gives notifyItemRangeInserted(20, 10).
                int start = adapter.getUsers().size();
                adapter.getUsers().addAll(list.getContent());
                int size = adapter.getUsers().size();
                adapter.notifyItemRangeInserted(start, size - start);
                refreshLayout.finishLoadMore();
            }

            // Checked after either path, so the empty view appears whenever the adapter holds no
            // rows after this page.
            addContainer.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**************************** 生命周期 **************************/


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three add buttons share one path: the tip dialog from confirmAddFriend, then the
        // membership check in openAddFriend.
        switch (v.getId()) {
            case R.id.ivReturn:
                getActivity().onBackPressed();
                break;
            case R.id.fabAddFriend:
            case R.id.add_friend:
            case R.id.emptyViewAdd:
                confirmAddFriend(() -> {
                    openAddFriend();
                });
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registered before loadFriends so the first page's event has a receiver. It is
        // unregistered in onDestroyView, so a view made again from the back stack registers again.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initViews(view);
        loadFriends();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /***********************事件总线**********************/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        // Any RequestFriendEvent restarts the list from the first page and replaces its contents.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent event) {
        if (event.success()) {
            ToastUtils.showToast(context, "已发送请求");
        } else {
            ToastUtils.showToastWithDuration(context, event.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Run by checkLocationShared only when the server reports that the friend shares location.
     */
    interface LocationShareCallback {
        void onAllowed();
    }

    /**
     * The location request is sent only from the primary-button callback. Every other button
     * does nothing.
     */
    private void showRequestDialog(final String phone) {
        AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(context,
                "温馨提示",
                "查看好友位置需征求对方同意才能查看，是否发送请求信息",
                "发送");
        builder.setSecondaryText("取消");
        builder.hideCloseButton();
        builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
            @Override
            public void onPrimaryClick() {
                LocationApi.askForFriendLocation(phone, 0);
            }
        });
        builder.create(false);
    }

    /*************************事件监听****************************/
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // The index is advanced before the request, so pageIndex names the page being fetched when
        // friendEventBus compares it with the total.
        loadType = loadMoreType;
        pageIndex++;
        loadFriends();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        reload();
    }


    /**
     * The tip dialog is skipped, and the action runs directly, only when the tip flag is off and
     * the user is not a member. Otherwise the action runs only after the dialog's primary
     * button.
     */
    private void confirmAddFriend(final HomeFragment.Action action) {
        LoginVO cache = CacheUtils.getLoginData();
        // For a member the second operand is false, so members always get the tip dialog whatever
        // the flag says.
        if (!cache.getConfigBoolean("dw_show_addfriend_tip", false) && !MembershipUtil.isMember()) {
            action.execute();
        } else {
            AlertDialogWrapper.DialogBuilder builder = new AlertDialogWrapper.DialogBuilder(context,
                    "温馨提示",
                    "1、添加对方为好友时，对方同意您的请求后，您将获取对方的位置、轨迹，用于守护对方。\n" +
                            "2、对方还未安装软件时，您可以分享给对方安装。",
                    "确定");
            builder.setSecondaryText("取消");
            builder.setListener(new AlertDialogWrapper.NoOpButtonListener() {
                @Override
                public void onPrimaryClick() {
                    super.onPrimaryClick();
                    action.execute();
                }
            });
            builder.create(false);
        }
    }
}
