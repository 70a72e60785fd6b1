/*
 * Gives screen tests a running backend, helpers that drive the app's API to set up users,
 * friendships and paid members, and helpers that wait on the main looper or on background threads.
 * The setup helpers change the app's cached login, so whoever logs in last is the user the screen
 * sees. After each test the push client, the EventBus default instance and the dispatcher's
 * listeners are reset, so nothing carries over.
 */
package com.dravetix.location;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dravetix.ad.util.HttpFetcher;
import com.dravetix.location.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.location.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.net.net.constants.PayTypeEnum;
import com.dravetix.location.util.AppUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.util.JPushDispatcher;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.xingji.shanghaizhuoran.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendServer;
import backend.SharedBackend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend replacement on the manifest's port (SharedBackend), users,
 * friends and members made through the app's API, and a clean bus, dispatcher and push
 * client after each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        // Fetched before every test, so a server stopped by an earlier test is started again.
        backend = SharedBackend.get();
    }

    /** A phone number no other test has used, so each test has its own users. */
    protected static String newPhone() {
        return SharedBackend.newPhone();
    }

    protected static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Registers a user and logs in as the app does after a good login (LoginApi.login). */
    protected static LoginVO loginAs(String phone) {
        // The registration result is ignored, so an already registered phone still logs in.
        api().register(new RegisterUserDto(phone, "abc123"));
        DataResponse<LoginVO> response = api().login(new RegisterUserDto(phone, "abc123"));
        assertTrue(response.getMessage(), response.success());
        // Caching the login data is what makes later API calls and screens act as this user.
        CacheUtils.setLoginData(response.getData());
        CacheUtils.setUserNamePassword(phone, "abc123");
        return response.getData();
    }

    /** a asks b (registered here if new), b accepts; b stays logged in. */
    protected static void makeFriends(String a, String b) {
        api().register(new RegisterUserDto(b, "abc123"));
        loginAs(a);
        // Sent while logged in as a, so the request comes from a.
        assertTrue(api().requestFriend(new RequestFriendDto().setOtherUserName(b).setFriendRemark("备注" + b)).success());
        loginAs(b);
        // The backend pushes the request to b's alias, and its id is what processRequest needs.
        long id = pushed(b, "friend_request").get("id").getAsLong();
        assertTrue(api().processRequest(new ProcessRequestFriendDto().setRequestId(id).setAccept(true)).success());
    }

    /** Logs in as a user whose paid order billing has confirmed. */
    protected static void loginAsMember(String phone) {
        loginAs(phone);
        // Confirms an order as the app would, then marks it paid on the backend as billing would.
        SharedBackend.get().markOrderPaid(api().confirmOrder(new ConfirmOrderDto("LOCATION_MONTH", PayTypeEnum.ALIPAY_APP, phone))
                .getData().getOrderNo());
        // Logs in again so the cached login data reflects the paid order.
        loginAs(phone);
    }

    /** A request body carrying another user's token, sent later while the app is logged in as someone else. */
    protected static <T> T signedBy(LoginVO user, Supplier<T> dto) {
        // The cached login is swapped only while the body is built, so the body carries user's
        // token; then whoever was logged in is restored.
        LoginVO current = CacheUtils.getLoginData();
        CacheUtils.setLoginData(user);
        T body = dto.get();
        CacheUtils.setLoginData(current);
        return body;
    }

    /** Takes the user's push queue and returns the body of the first message of that kind, or null. */
    protected static JsonObject pushed(String alias, String kind) {
        try {
            String url = AppUtils.getMetaDataString("SERVER_URL") + "push?alias=" + alias;
            for (JsonElement message : JsonParser.parseString(HttpFetcher.fetch(url)).getAsJsonArray()) {
                if (kind.equals(message.getAsJsonObject().get("title").getAsString())) {
                    // The msg field is itself a JSON string, so it is parsed a second time.
                    return JsonParser.parseString(message.getAsJsonObject().get("msg").getAsString()).getAsJsonObject();
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on with the wall clock, until the condition holds
     * (network work runs on real threads; screens hold delayed messages).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round moves the main looper's clock 20 ms and runs whatever became due. The
            // real sleep below gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition first met in the last round still
            // passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the step while the backend holds its answers back, then lets it answer the request that
     * the step started on a thread of the screen's class, and fails with what that thread threw.
     */
    protected void answerAfter(Class<?> screen, Runnable step) throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread, since a failure on the request thread would not
        // otherwise reach this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            Thread request;
            // While this monitor is held the backend does not answer, so the step's request thread
            // stays inside the screen's code long enough to be found.
            synchronized (backend) {
                step.run();
                request = threadRunning(screen);
            }
            // Waits at most ten seconds for the answer to be handled.
            request.join(10_000);
        } finally {
            // Restored in finally, so even a failed step leaves the global handler as it was.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        if (!thrown.isEmpty()) {
            throw new AssertionError("the request's thread failed", thrown.get(0));
        }
    }

    /** A thread, other than this one, that runs code of the class. */
    protected static Thread threadRunning(Class<?> owner) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Matches on a prefix of the class name, so inner and anonymous classes of owner, such
            // as Owner$1, count too.
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey() != Thread.currentThread() && Arrays.stream(entry.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith(owner.getName()))) {
                    return entry.getKey();
                }
            }
            // Polls every 10 ms for up to ten seconds.
            Thread.sleep(10);
        }
        throw new AssertionError("no thread runs " + owner.getSimpleName());
    }

    /** The text of the latest AlertDialogWrapper dialog, or null when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog without a tv_content view gives null.
        TextView content = dialog.findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    /** Clicks a view of the latest dialog. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** /data/data/<package>/files, where PhoneNumberLookup opens phone.db, made a link to the app's files folder. */
    protected static void linkFilesDir() throws Exception {
        Path link = Paths.get("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        Files.createDirectories(link.getParent());
        // Removes an earlier link first, since createSymbolicLink fails when the path already
        // exists.
        Files.deleteIfExists(link);
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The link lives on the real file system, so PhoneNumberLookup's absolute path reaches the
        // sandbox's files folder.
        Files.createSymbolicLink(link, filesDir.toPath());
    }

    @After
    public void resetStatics() throws Exception {
        // Push is turned off and the alias cleared, so the next test starts unregistered.
        JPushManager.getInstance().setPushEnabled(false);
        JPushManager.getInstance().setAlias(null);
        // Clearing the static default instance drops every subscriber that the test's screens left
        // on the bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The dispatcher singleton survives between tests, so its listener list is emptied in
        // place.
        Field listeners = JPushDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(JPushDispatcher.getInstance())).clear();
    }
}
