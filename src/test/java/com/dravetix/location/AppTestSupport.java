package com.dravetix.location;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SharedBackend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement on the manifest's port (SharedBackend) and a clean bus, dispatcher and push
 * client after each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = SharedBackend.get();
    }

    /** A phone number no other test has used, so each test has its own users. */
    protected static String newPhone() {
        return SharedBackend.newPhone();
    }

    protected static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Registers a user and logs in as the app does after a good login (LoginApi.login2). */
    protected static LoginVO loginAs(String phone) {
        api().register(new RegisterUserDto(phone, "abc123"));
        DataResponse<LoginVO> response = api().login(new RegisterUserDto(phone, "abc123"));
        assertTrue(response.getMessage(), response.success());
        CacheUtils.setLoginData(response.getData());
        CacheUtils.setUserNamePassword(phone, "abc123");
        return response.getData();
    }

    /**
     * Runs the main looper, its clock moving on with the wall clock, until the condition holds
     * (network work runs on real threads; screens hold delayed messages).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the latest AlertDialogWrapper dialog, or null when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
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
        Files.deleteIfExists(link);
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.createSymbolicLink(link, filesDir.toPath());
    }

    @After
    public void resetStatics() throws Exception {
        JPushManager.getInstance().setPushEnabled(false);
        JPushManager.getInstance().setAlias(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field listeners = JPushDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(JPushDispatcher.getInstance())).clear();
    }
}
