/*
 * Tests FriendActivity's list against the shared backend. openWithFriends registers a new user,
 * befriends it with the given number of fresh users, opens the list and waits for the loading
 * dialog to close. Page sizes are read from the adapter item count, and paging is driven through
 * the SmartRefreshLayout's autoLoadMore and autoRefresh. Two cases tap a friend row to start the
 * sharing check: one answers it, and one destroys the screen before the answer arrives.
 */
package com.dravetix.location.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.SetSharingLocationDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.ui.activity.FriendActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend list pages through the backend (20 a page), prompts to add when empty and asks friends for their location. */
public class FriendFragmentTest extends AppTestSupport {

    /**
     * Set by openWithFriends or the sharing case; rows and refreshLayout read views from it.
     */
    private FriendActivity activity;

    /** Logs in as a new user with that many friends and opens the list once its first page is in. */
    private void openWithFriends(int count) {
        String me = newPhone();
        loginAs(me);
        for (int i = 0; i < count; i++) {
            makeFriends(newPhone(), me);
        }
        activity = Robolectric.setupActivity(FriendActivity.class);
        // The first page counts as loaded once the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private int rows() {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private SmartRefreshLayout refreshLayout() {
        return activity.findViewById(R.id.swipeToLoadLayout);
    }

    @Test
    public void pagesThroughFriends() {
        // 21 friends give one full page of 20 plus a second page of 1.
        openWithFriends(21);
        assertEquals(20, rows());
        assertEquals(View.GONE, activity.findViewById(R.id.addContainer).getVisibility());
        // autoLoadMore returns true when it starts a load, so this requests page 1.
        assertTrue(refreshLayout().autoLoadMore());
        waitFor(() -> rows() == 21);
        // The layout must be idle again before the next call, so that call's answer reflects
        // whether more pages are offered.
        waitFor(() -> refreshLayout().getState() == RefreshState.None);
        assertFalse("the last page offers no more", refreshLayout().autoLoadMore());

        // A refresh replaces the list with page 0, taking the count from 21 back to 20.
        assertTrue(refreshLayout().autoRefresh());
        waitFor(() -> rows() == 20);
        // The refresh went back to page 0, so loading more fetches page 1 again.
        waitFor(() -> refreshLayout().getState() == RefreshState.None);
        assertTrue(refreshLayout().autoLoadMore());
        waitFor(() -> rows() == 21);
    }

    /** The list made again from the back stack registers for its pages again. */
    @Test
    public void listComesBackFromTheBackStack() {
        openWithFriends(1);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Putting an empty fragment over the list on the back stack and popping it at once makes
        // the list fragment build its view again.
        fragments.beginTransaction().replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        // One row again shows that the rebuilt list received its page.
        waitFor(() -> rows() == 1);
    }

    /** The list left before the sharing check answers drops the answer. */
    @Test
    public void leftListDropsTheSharingAnswer() throws Exception {
        String me = newPhone();
        makeFriends(newPhone(), me);
        ActivityController<FriendActivity> list = Robolectric.buildActivity(FriendActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycler);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The step given to answerAfter taps the first row, which starts the sharing check, and
        // then destroys the activity before the answer comes back.
        answerAfter(FriendFragment.class, () -> {
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            list.pause().stop().destroy();
        });
    }

    @Test
    public void noFriendsPromptsToAdd() {
        openWithFriends(0);
        // With no friends the add prompt shows, and no further page is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addContainer).getVisibility());
        assertFalse(refreshLayout().autoLoadMore());

        activity.findViewById(R.id.emptyViewAdd).performClick();
        // Tapping add shows a tip dialog; its primary button leads this non-member to payment.
        assertTrue(dialogText().startsWith("1、添加对方为好友时"));
        clickInDialog(R.id.tv_primary);
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapFriendChecksSharingThenSendsRequest() {
        String friend = newPhone();
        // The friend's login is kept so sharing can be switched through the API as the friend.
        LoginVO friendLogin = loginAs(friend);
        String me = newPhone();
        makeFriends(friend, me);
        // Sharing is off first, so the first tap must end in the refusal dialog.
        assertTrue(api().setShareMyLocation(signedBy(friendLogin, () -> new SetSharingLocationDto(false))).success());
        activity = Robolectric.setupActivity(FriendActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "该好友关闭了开放位置，所以您无法查看该好友的位置信息".equals(dialogText()));
        clickInDialog(R.id.tv_primary);

        // With sharing back on, the same row leads to the request dialog; confirming it sends the
        // friend an ask_location push naming the viewer.
        assertTrue(api().setShareMyLocation(signedBy(friendLogin, () -> new SetSharingLocationDto(true))).success());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "查看好友位置需征求对方同意才能查看，是否发送请求信息".equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        waitFor(() -> "已发送请求".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, pushed(friend, "ask_location").get("friendUserName").getAsString());
    }
}
