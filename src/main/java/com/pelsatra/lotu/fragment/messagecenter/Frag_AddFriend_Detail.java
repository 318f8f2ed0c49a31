/*
 * A screen showing one user found by phone number, filled from the fragment's bundle, with a
 * button that sends a friend request. A click on send needs a non-empty account. It sends the
 * request through FriendManagerController, shows a toast, saves a flag in SharedPreferences and
 * goes back. Replies from the server arrive in readMsg, which decodes them as an add-friend
 * response and only shows a success or failure toast. The photo shows a web address or a local
 * head-image file; otherwise the default image stays.
 */
package com.pelsatra.lotu.fragment.messagecenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.RcFileUtil;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.UserAddressManager;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;

import roboguice.inject.InjectView;

/**
 * 按手机号搜索到的用户：显示头像、昵称、性别、账号、城市，点“加为好友”发送好友请求。
 * The bundle carries the Strings friendAccount, nickName, iconName, city and sex.
 */
public class Frag_AddFriend_Detail extends BaseFragment {

    //加为好友
    @InjectView(R.id.btn_add1_send)
    RcButton btn_send;
    //图像
    @InjectView(R.id.iv_add1_photo)
    ImageView iv_photo;
    //性别
    @InjectView(R.id.iv_add1_sex)
    ImageView iv_sex;
    //昵称
    @InjectView(R.id.tv_add1_name)
    RcTextView tv_nick;
    //城市
    @InjectView(R.id.tv_add1_city)
    RcTextView tv_city;
    //号码
    @InjectView(R.id.tv_add1_acc)
    RcTextView tv_account;

    /**
     * Taken from the bundle; while it is null or empty, the send button does nothing.
     */
    String friendAccount;

    /**
     * The bundle becomes the fragment's arguments, so it survives re-creation of the fragment.
     */
    public static Frag_AddFriend_Detail newInstance(Bundle bundle) {
        Frag_AddFriend_Detail fragment = new Frag_AddFriend_Detail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_friend_center, container, false);
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // The title is set up before the bundle is read, so the back button works even when the
        // bundle is null.
        initTitle();
        Bundle bundle = getArguments();
        // With no bundle, every field keeps its layout default and friendAccount stays null.
        if (bundle != null) {
            friendAccount = bundle.getString("friendAccount");
            tv_nick.setText(bundle.getString("nickName"));
            tv_account.setText(friendAccount);
            String city = bundle.getString("city");
            // The city arrives as a code that UserAddressManager turns into a place name; a
            // missing code shows an empty line.
            tv_city.setText(TextUtils.isEmpty(city) ? "" : new UserAddressManager().getAreaContext(getActivity(), city));
            // Sex travels as text here: "2" is a woman, anything else shows the man icon.
            iv_sex.setImageResource("2".equals(bundle.getString("sex")) ? R.mipmap.friend_woman : R.mipmap.friend_man);
            // Loading comes last so the default photo is set even when the icon is missing.
            loadPhoto(bundle.getString("iconName"));
        }
        // The same listener handles both the title's back button and send, told apart by view id
        // in onClick.
        btn_send.setOnClickListener(this);
    }

    private void initTitle() {
        setTitle(getString(R.string.tv_friend_detail));
        setTitleRightVisiable(false, "");
        setTitleLeftVisiable(true, "返回");
        // Clicks on the title's left view go to onClick, where R.id.app_left leads to onBack.
        titleLeft.setOnClickListener(this);
        Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }

    // Only a photo already stored on this device or a web address is shown; else the default photo.
    private void loadPhoto(String icon) {
        // The default is set first, so the early return below and an unreadable local file both
        // leave it showing.
        iv_photo.setImageResource(R.mipmap.reg_photo);
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        // The file path is worked out before the web check, but it is used only when the icon is
        // not a web address.
        File file = RcFileUtil.getHeadimg(getActivity(), icon);
        // Placeholder and error both use the default image, so it shows while loading and after a
        // failed download.
        if (icon.startsWith("http://") || icon.startsWith("https://")) {
            Picasso.with(getActivity()).load(icon).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(iv_photo);
        } else if (file.exists() && file.length() > 1) {
            Picasso.with(getActivity()).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(iv_photo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.btn_add1_send:
                if (!TextUtils.isEmpty(friendAccount)) {
                    // Seconds since the epoch, as the other friend requests send it.
                    int occurTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                    // Only the account and time are sent here; the list screen also passes the
                    // user's acctid.
                    FriendManagerController.addFriends(friendAccount, occurTime);
                    RcToast.show(getActivity(), "好友请求已发送");
                    // Frag_Add_Friend.refreshView reads this flag and closes the search screen too.
                    SharedPreferencesUtil.saveData(getActivity(), "frag_friend_detail_success", "true");
                    // The screen closes at once, before any reply comes; a later reply reaches
                    // readMsg only while this fragment still receives messages.
                    onBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void readMsg(Object msg) {
        // A msg that is not a byte[] throws ClassCastException. This catch also takes decode
        // errors, and shows the exception's message in a toast.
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
}
