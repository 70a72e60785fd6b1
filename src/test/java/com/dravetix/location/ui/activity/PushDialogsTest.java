/*
 * Exercises the dialogs that push messages raise on the friend list. loginAs leaves the last user
 * it logs in as the current one, whose push client and screen are then opened. The other side acts
 * through api(), and signedBy sends a call as an earlier login. pushed reads what the backend sent
 * a user on a named channel, and answer uses it to find a pending friend request's id.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.AskForFriendLocationDto;
import com.dravetix.location.net.net.common.dto.FriendListDto;
import com.dravetix.location.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.location.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.util.PushInitializer;
import com.google.gson.JsonObject;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend and location requests arrive by push on the top screen (the friend list here)
 * of the logged-in user, whose push client polls the backend; the other side acts through the API.
 */
public class PushDialogsTest extends AppTestSupport {

    /**
     * Set by openWithPush, and read by tests that inspect the list or the intents the screen
     * started.
     */
    private FriendActivity screen;

    /** Starts the push client for the logged-in user and opens the friend list with its first page in. */
    private void openWithPush() {
        // The push client starts for whichever user loginAs left current, so the receiving user
        // must be logged in last before this call.
        PushInitializer.initPush(RuntimeEnvironment.getApplication());
        screen = Robolectric.setupActivity(FriendActivity.class);
        // The screen shows a loading dialog while it fetches its first page. Waiting until that
        // dialog is hidden keeps it from being mistaken for a push dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The answer of the requested user to a pending request, sent later. */
    private static ProcessRequestFriendDto answer(String requested, boolean accept) {
        // Logs in as the requested user so that the later processRequest is made by them. The
        // request id comes from the friend_request push that user received.
        loginAs(requested);
        return new ProcessRequestFriendDto().setRequestId(pushed(requested, "friend_request").get("id").getAsLong()).setAccept(accept);
    }

    @Test
    public void requestedUserAcceptsInDialog() {
        String requester = newPhone();
        // The requester's login is kept so the request can be sent as them after the requested
        // user has become current.
        LoginVO requesterLogin = loginAs(requester);
        String requested = newPhone();
        loginAs(requested);
        openWithPush();

        // The dialog shows the requester's name, a tab and the prompt. Its primary button accepts
        // the request, after which the current user's friend list holds one entry.
        assertTrue(api().requestFriend(signedBy(requesterLogin, () -> new RequestFriendDto().setOtherUserName(requested))).success());
        waitFor(() -> (requester + "\t请求添加好友").equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        waitFor(() -> api().friendList(new FriendListDto()).getData().getContent().size() == 1);
    }

    @Test
    public void requesterSeesAnswersAndListReloads() {
        String accepting = newPhone();
        String denying = newPhone();
        loginAs(accepting);
        loginAs(denying);
        String requester = newPhone();
        loginAs(requester);
        // Both requests are sent while the requester is current. answer then switches users and
        // only builds the replies, so they can be sent after the requester's screen is open.
        api().requestFriend(new RequestFriendDto().setOtherUserName(accepting));
        api().requestFriend(new RequestFriendDto().setOtherUserName(denying));
        ProcessRequestFriendDto accept = answer(accepting, true);
        ProcessRequestFriendDto deny = answer(denying, false);
        // The requester is logged in again so that the push client and the list belong to them.
        loginAs(requester);
        openWithPush();
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());

        assertTrue(api().processRequest(accept).success());
        waitFor(() -> (accepting + "\t通过好友请求").equals(dialogText()));
        // The accepted request reloads the list to one friend, and the add container is then GONE.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.addContainer).getVisibility());
        // The first dialog is dismissed before the denial is sent, so the next wait sees the new
        // dialog's text.
        clickInDialog(R.id.tv_primary);

        assertTrue(api().processRequest(deny).success());
        waitFor(() -> (denying + "\t拒绝好友请求").equals(dialogText()));
    }

    @Test
    public void askedUserAllowsInDialog() {
        String asker = newPhone();
        LoginVO askerLogin = loginAs(asker);
        String asked = newPhone();
        makeFriends(asker, asked);
        openWithPush();

        // The request code 7 travels with the request, and the reply push must carry it back
        // unchanged.
        assertTrue(api().askForFriendLocation(signedBy(askerLogin, () -> new AskForFriendLocationDto(asked, 7))).success());
        waitFor(() -> (asker + " 请求获取您的位置，是否允许").equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        JsonObject[] reply = new JsonObject[1];
        // The one-element array lets the lambda keep the result of its last poll. Allowing in the
        // dialog makes the asked user's side push reply_location to the asker, with the asked
        // name, the code and agreement true.
        waitFor(() -> (reply[0] = pushed(asker, "reply_location")) != null);
        assertEquals(asked, reply[0].get("friendUserName").getAsString());
        assertEquals(7, reply[0].get("requestCode").getAsInt());
        assertTrue(reply[0].get("agreement").getAsBoolean());
    }

    @Test
    public void askerSeesAnswersAndOpensLocation() {
        String asker = newPhone();
        String answerer = newPhone();
        LoginVO answererLogin = loginAs(answerer);
        // The argument order matches the other location test: the user whose screen is opened is
        // passed second.
        makeFriends(answerer, asker);
        openWithPush();

        assertTrue(api().replyAskForFriendLocation(signedBy(answererLogin,
                () -> new ReplyAskForFriendLocationDto(asker, 0, false))).success());
        waitFor(() -> (answerer + " 拒绝了您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置").equals(dialogText()));
        clickInDialog(R.id.tv_primary);

        assertTrue(api().replyAskForFriendLocation(signedBy(answererLogin,
                () -> new ReplyAskForFriendLocationDto(asker, 0, true))).success());
        waitFor(() -> (answerer + " 同意了您的查看位置请求，您可以立即查看他的位置").equals(dialogText()));
        // After an agreeing reply, the primary button opens LocationActivity with the answerer's
        // name as the "extra_bean" string extra.
        clickInDialog(R.id.tv_primary);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(answerer, started.getStringExtra("extra_bean"));
    }
}
