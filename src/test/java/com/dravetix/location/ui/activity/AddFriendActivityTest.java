/*
 * Drives AddFriendActivity through its phone field, name field and submit button. The tests cover
 * the validation toasts in order, the member gate, a request the backend pushes to the other user,
 * and a number nobody registered. A local contacts provider answers the picker, so picking a
 * contact fills both fields.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

import com.dravetix.location.AppTestSupport;
import com.google.gson.JsonObject;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-friend screen checks its fields, keeps the member gate and sends the request. */
public class AddFriendActivityTest extends AppTestSupport {

    private AddFriendActivity activity;

    private void submit(String phone, String name) {
        // Created once per test and reused by later submits, so all toasts come from one screen.
        if (activity == null) {
            activity = Robolectric.setupActivity(AddFriendActivity.class);
        }
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        activity.findViewById(R.id.tvAddFriend).performClick();
    }

    @Test
    public void checksFieldsInOrder() {
        String me = newPhone();
        // A member passes the gate, so only the field checks can stop these submits.
        loginAsMember(me);
        submit("", "");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A one-space name counts as empty.
        submit(newPhone(), " ");
        assertEquals("请输入姓名备注", ShadowToast.getTextOfLatestToast());
        submit("12345678901", "小明");
        assertEquals(activity.getString(R.string.username_only_input_phone_number), ShadowToast.getTextOfLatestToast());
        // The user's own phone passes the format check but is refused as self.
        submit(me, "小明");
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonMemberIsSentToPay() {
        // Logged in but never paid, so submit opens PayActivity instead of sending.
        loginAs(newPhone());
        submit(newPhone(), "小明");
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentRequestClosesScreen() {
        String other = newPhone();
        // Registers the other user first, and me logs in last, so the request is sent as me.
        loginAs(other);
        String me = newPhone();
        loginAsMember(me);
        submit(other, "小明");
        // The toast follows the request thread's answer, so the looper runs until it appears.
        waitFor(() -> "发送请求成功，请稍后刷新好友列表".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // The backend forwarded the request to the other user's push queue with the sender and the
        // remark.
        JsonObject request = pushed(other, "friend_request");
        assertEquals(me, request.get("userName").getAsString());
        assertEquals("小明", request.get("friendRemark").getAsString());
    }

    @Test
    public void unknownNumberIsNotInstalled() {
        loginAsMember(newPhone());
        // newPhone gives a number nobody registered, so the backend reports it as not installed.
        submit(newPhone(), "小明");
        waitFor(() -> "对方还未安装本软件，请邀请对方安装".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedContactFillsBothFields() {
        // Registered under the contacts authority, so the screen's contact queries reach
        // ContactsProvider.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity = Robolectric.setupActivity(AddFriendActivity.class);
        activity.findViewById(R.id.tvGetContacts).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
        assertEquals("张三", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        // The provider's spaced number arrives without spaces, so the screen removes them.
        assertEquals("13900000007", ((EditText) activity.findViewById(R.id.etPhone)).getText().toString());
    }

    /** The contacts provider: contact 7, 张三, has the number "139 0000 0007". */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contact is asked for by its Uri, its numbers by the contact id.
            MatrixCursor cursor = new MatrixCursor(args == null
                    ? new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER} : new String[]{Phone.NUMBER});
            // Without selection args, the query is for the contact and echoes the Uri's last
            // segment as its id. With args, args[0] is that id, so id 7 yields 139 0000 0007.
            cursor.addRow(args == null ? new Object[]{uri.getLastPathSegment(), "张三", "1"} : new Object[]{"139 0000 000" + args[0]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update do nothing here.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
