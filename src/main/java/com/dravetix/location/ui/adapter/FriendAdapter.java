/*
 * Shows a list of users in a RecyclerView, one row per user with their remark and user name, and
 * reports a tapped row's phone and name to a single registered listener. The list comes in through
 * setUsers, which rebinds every row, and each row's click handler reads the text already bound to
 * that row instead of looking the user up again.
 */
package com.dravetix.location.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.net.net.common.vo.UserVO;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserVO> users;
    private ContactClickListener listener;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setUsers is called.
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = users.get(position);
        // A missing or empty remark shows the placeholder in dark gray; both branches set text and
        // color because recycled rows keep whatever the previous user left.
        viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "无" : userVO.getFriendRemark());
        int nameTextColor = TextUtils.isEmpty(userVO.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.text_color);
        viewHolder.nameView.setTextColor(nameTextColor);
        viewHolder.phoneView.setText(userVO.getUserName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    public interface ContactClickListener {
        void onContactClick(String phone, String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView phoneView;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            phoneView = itemView.findViewById(R.id.tvPhone);

            rootView = itemView.findViewById(R.id.clItemRoot);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Values come from the bound views, so a user with no remark reports the placeholder
            // as the name; setListener must have been called before a row is tapped.
            listener.onContactClick(phoneView.getText().toString().trim(), nameView.getText().toString());
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and returns the adapter for chaining.
     */
    public FriendAdapter setUsers(List<UserVO> users) {
        this.users = users;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getUsers() {
        return users;
    }

}
