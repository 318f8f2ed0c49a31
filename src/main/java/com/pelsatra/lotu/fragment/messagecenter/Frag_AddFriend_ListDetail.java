/*
 * A list screen of users found by nickname, copied from the bundle's "data" entry into a local
 * list that an inner adapter displays. Each row's send button carries its FriendBean as tag;
 * onClick reads it back and sends a friend request with the account, acctid and current time.
 * Unlike the single-user screen, it stays open after sending, so several requests can go out.
 * readMsg decodes add-friend replies and only shows toasts.
 */
package com.pelsatra.lotu.fragment.messagecenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcFileUtil;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.UserAddressManager;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 按昵称搜索到的用户列表：每行显示头像、昵称、性别、账号、城市，点“加为好友”发送好友请求。
 * The bundle carries the found users under "data" (a List of FriendBean).
 */
public class Frag_AddFriend_ListDetail extends BaseFragment {

    @InjectView(R.id.frag_friend_listview)
    ListView lv_friend;

    /**
     * Filled once in onCoreViewCreated; the adapter reads it directly, so it must be set before
     * the adapter is attached.
     */
    List<FriendBean> listItems;
    /**
     * One instance serves every row, so city codes are turned into names without a new manager per
     * row.
     */
    UserAddressManager addressManager = new UserAddressManager();

    public static Frag_AddFriend_ListDetail newInstance(Bundle bundle) {
        Frag_AddFriend_ListDetail fragment = new Frag_AddFriend_ListDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_friend_add_list, container, false);
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        initTitle();
        listItems = new ArrayList<FriendBean>();
        Bundle bundle = getArguments();
        // Anything other than a List under "data", or no bundle, leaves the list empty. The cast
        // is unchecked, so every element is taken to be a FriendBean.
        if (bundle != null && bundle.getSerializable("data") instanceof List) {
            listItems.addAll((List<FriendBean>) bundle.getSerializable("data"));
        }
        // The adapter is set after the list is filled, so the first layout already shows every
        // row.
        lv_friend.setAdapter(new FriendAdapter());
    }

    private void initTitle() {
        setTitle("搜索结果");
        setTitleRightVisiable(false, "");
        setTitleLeftVisiable(true, "返回");
        // The title's left view reports to onClick, where R.id.app_left means back.
        titleLeft.setOnClickListener(this);
        Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.btn_add1_send:
                // The tag is set in getView to the row's bean, so a click without one sends
                // nothing.
                if (v.getTag() instanceof FriendBean) {
                    FriendBean friendBean = (FriendBean) v.getTag();
                    // Seconds since the epoch, as the other friend requests send it.
                    int occurTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                    // The time is cast to int after dividing by 1000; for example
                    // 1,700,000,000,123 ms gives 1,700,000,000.
                    FriendManagerController.addFriends(friendBean.getFriendAccount(), friendBean.getAcctid(), occurTime);
                    // The toast confirms sending, not acceptance; the server's answer comes later
                    // through readMsg.
                    RcToast.show(getActivity(), "好友请求已发送");
                }
                break;
        }
    }

    @Override
    public void readMsg(Object msg) {
        // A message that is not a byte[], or that fails to decode, is caught and its message shown
        // in a toast.
        try {
            FriendManagerController.addFriendsResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object result) {
                    RcToast.show(getActivity(), "好友添加成功");
                }

                @Override
                public void onError(Object result) {
                    RcToast.show(getActivity(), "添加好友失败，请稍后重试...");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // listItems is never null here, since onCoreViewCreated assigns it before attaching
            // this adapter.
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the user's acctid, not the position.
            return listItems.get(position).getAcctid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused but keep no holder, so every bind looks up all six views
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_friend_add_list_item, parent, false);
            }
            FriendBean item = listItems.get(position);
            ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_add1_photo);
            ImageView iv_sex = (ImageView) convertView.findViewById(R.id.iv_add1_sex);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_add1_name);
            RcTextView tv_account = (RcTextView) convertView.findViewById(R.id.tv_add1_acc);
            TextView tv_city = (TextView) convertView.findViewById(R.id.tv_add1_city);
            Button btn_send = (Button) convertView.findViewById(R.id.btn_add1_send);

            tv_name.setText(item.getNickName());
            tv_account.setText(item.getFriendAccount());
            // This runs after the account text is set, so whatever it does to tv_account comes
            // last.
            OtherLoginUserUtils.accountUseIcon(item.getFriendAccount(), item.getType(), tv_account);
            // A missing city code shows an empty line; otherwise the shared manager turns the code
            // into a place name.
            tv_city.setText(TextUtils.isEmpty(item.getCity()) ? "" : addressManager.getAreaContext(getActivity(), item.getCity()));
            // Sex travels as text here: "2" is a woman, anything else shows the man icon.
            iv_sex.setImageResource("2".equals(item.getSex()) ? R.mipmap.friend_woman : R.mipmap.friend_man);

            // Only a photo already stored on this device or a web address is shown; else the
            // default photo.
            String icon = item.getIcon();
            // A recycled row may still have a load running for an earlier item; cancelling it
            // stops that photo landing in this row.
            Picasso.with(getActivity()).cancelRequest(iv_photo);
            // The default is set before any load, so a row whose icon is missing never keeps an
            // earlier item's photo.
            iv_photo.setImageResource(R.mipmap.reg_photo);
            if (!TextUtils.isEmpty(icon)) {
                // Built for every non-empty icon, but used only when the icon is not a web
                // address.
                File file = RcFileUtil.getHeadimg(getActivity(), icon);
                if (icon.startsWith("http://") || icon.startsWith("https://")) {
                    Picasso.with(getActivity()).load(icon).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(iv_photo);
                } else if (file.exists() && file.length() > 1) {
                    Picasso.with(getActivity()).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(iv_photo);
                }
            }

            // The tag is set on every bind, so a recycled button always points at its current
            // row's bean.
            btn_send.setTag(item);
            // The fragment is the click listener, so a row's click goes to onClick with the
            // button's id R.id.btn_add1_send.
            btn_send.setOnClickListener(Frag_AddFriend_ListDetail.this);
            return convertView;
        }
    }
}
