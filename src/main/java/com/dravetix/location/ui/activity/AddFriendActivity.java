/*
 * Sends a friend request made of a phone number and a remark name. These are typed by hand, come
 * from the phone extra given to launch, or come from a contact picked in the system contacts app.
 * Tapping add sends non-members to PayActivity, while members pass submitFriendRequest's checks
 * before FriendApi.sendFriendRequest. The server's answer returns as an ApiResponse on EventBus
 * and is handled by requestFriend. Reading a picked contact may need READ_CONTACTS first, so the
 * picked intent waits in contactIntent for the permission result.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.ui.activity.remote.FriendApi;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.MembershipUtil;
import com.dravetix.location.util.SharePreferenceUtils;
import com.dravetix.location.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText nameEdit;
    /**
     * Keeps the contact picker's result while READ_CONTACTS is being requested, so
     * onRequestPermissionsResult can read that same contact.
     */
    private Intent contactIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    /**
     * The phone may be null; initView then leaves the phone field empty and does not move focus.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Checks stop at the first failure, each with its own toast: empty phone, empty name, a phone
     * that MembershipUtil.isPhoneNumber rejects, then the user's own login name. Only input that
     * passes all four is sent, and the answer arrives later through requestFriend.
     */
    private void submitFriendRequest() {
        String phone = phoneEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号码");

        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入姓名备注");

        } else if (!MembershipUtil
                .isPhoneNumber(phone)) {
            ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));

        } else if (phone.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showToast(this, "不能添加自己为好友");
        } else {
            RequestFriendDto dto = new RequestFriendDto()
                    .setOtherUserName(phone)
                    .setFriendRemark(name);

            FriendApi.sendFriendRequest(dto);
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; without it requestFriend would receive no
        // responses.
        EventBus.getDefault().register(this);
        showReturnIcon();
        setTitle("添加好友");
        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.tvAddFriend).setOnClickListener(this);
        findViewById(R.id.tvGetContacts).setOnClickListener(this);

        ImageView iv = findViewById(R.id.ivIcon);
        iv.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);

        phoneEdit = findViewById(R.id.etPhone);
        nameEdit = findViewById(R.id.etName);

        phoneEdit.setText(phone);
        // With a preset phone only the remark is left to fill, so focus moves there.
        if (!TextUtils.isEmpty(phone)) {
            nameEdit.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // Saved before the permission check so the permission callback can finish the same
                // pick. A cancelled pick normally brings null data, which handleContactResult
                // ignores.
                contactIntent = data;
                // Runtime permissions exist only from API 23; below that the install-time grant is
                // assumed and the contact is read at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int contactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
                    if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1002);
                        return;
                    }
                }
                handleContactResult(data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvAddFriend:
                // Non-members are sent to PayActivity and nothing is submitted.
                if (!MembershipUtil.isMember()) {
                    startActivity(new Intent(activity, PayActivity.class));

                } else {
                    submitFriendRequest();
                }
                break;

            case R.id.tvGetContacts:
                pickContact();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1002:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleContactResult(contactIntent);
                } else {
                    Toast.makeText(this, "请开启读取联系人权限，否则无法使用该功能", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // The firstFree flag, keyed by the logged-in user name, is stored before the result is
        // checked, so failed requests set it too.
        SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
        // Code 101 shows the invite-to-install toast and keeps the screen open. Other codes show
        // the success text or the server's message, and only success closes the screen.
        if (response.getCode() == 101) {
            Toast.makeText(activity, "对方还未安装本软件，请邀请对方安装", Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(activity, response.success() ? "发送请求成功，请稍后刷新好友列表" : response.getMessage(), Toast.LENGTH_LONG).show();
            if (response.success()) {
                finish();
            }
        }
    }

    private void handleContactResult(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            // 获取联系人的姓名
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 联系人是否有电话号码
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String phoneNumber = "";
            // HAS_PHONE_NUMBER is compared as the string "1". All of the contact's numbers are
            // walked and the last one wins, so a contact with two numbers fills in the second.
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }

            nameEdit.setText(contactName);
            // Only spaces are removed: "1 2 3" becomes "123", while dashes stay.
            phoneEdit.setText(phoneNumber.replace(" ", ""));
        }
        cursor.close();
    }
}
