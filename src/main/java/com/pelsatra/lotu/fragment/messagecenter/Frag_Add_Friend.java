/*
 * Runs the add-friend search screen. search() reads the typed text and picks one of two requests:
 * a search by account when the text is a phone number, or a search by nickname otherwise. Either
 * request opens the "searchFriends" progress dialog. readMsg() later gets the raw reply bytes and
 * passes them to the account decoder and then to the nickname decoder. A single FriendBean opens a
 * detail screen, and a non-empty list opens a list screen. refreshView() leaves the screen once
 * the stored "frag_friend_detail_success" flag reads "true".
 */
package com.pelsatra.lotu.fragment.messagecenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcEditText;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 添加好友
 */
public class Frag_Add_Friend extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.et_add_search)
    RcEditText searchEditText;
    @InjectView(R.id.btn_add_search)
    Button btn_add_search;
    /**
     * The Bundle is empty, so getArguments() is non-null but holds no keys.
     */
    public static Frag_Add_Friend newInstance(){
        Frag_Add_Friend fragment = new Frag_Add_Friend();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_friend_add, container, false);

        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        initTitle();
        initData();
    }
    //标题栏
    private void  initTitle(){
        setTitle("添加好友");
        // The right button is hidden but still gets a listener; onClick has no branch for it, so a
        // click would fall to default and do nothing.
        setTitleRightVisiable(false, "确定");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);

    }

    private void initData(){
        btn_add_search.setOnClickListener(this);
        // The keyboard opens as soon as the view exists, so the user can type right away.
        KeyBoardUtils.openKeybord(getActivity(), searchEditText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                KeyBoardUtils.closeKeybord(getActivity(), searchEditText);
                onBack();
                break;
            case R.id.btn_add_search:
                search();
                break;

            default:
                break;
        }
    }

    //读取通讯返回
    public void readMsg(Object object){
        try {
            // The same byte array goes to both decoders in turn. A non-byte[] object throws
            // ClassCastException, which the outer catch shows as a toast.
            FriendManagerController.searchFriendsResponse((byte[]) object, new DecodeListener() {

                @Override
                public void onSuccess(Object result) {
                    closeProgressDialog("searchFriends");
                    // Only a FriendBean result opens the detail screen; any other success result
                    // just closes the dialog.
                    if (result instanceof FriendBean) {
                        FriendBean item = (FriendBean) result;
                        //添加好友详细界面
                        Bundle bundle = new Bundle();
                        bundle.putString("friendAccount", item.getFriendAccount());
                        bundle.putString("nickName", item.getNickName());
                        bundle.putString("iconName", item.getIcon());
                        bundle.putString("city", item.getCity());
                        bundle.putString("sex", item.getSex());
                        showFrag(Frag_AddFriend_Detail.newInstance(bundle));
                    }
                }

                @Override
                public void onError(Object result) {
                    RcToast.show(getActivity(), "搜索失败，请稍后重试...");
                    closeProgressDialog("searchFriends");
                }
            });
            FriendManagerController.searchFriendsResponseByNickName((byte[]) object, new DecodeListener() {

                @Override
                public void onSuccess(Object result) {
                    closeProgressDialog("searchFriends");
                    // The signed-in user's info is read so their own entry can be dropped from
                    // nickname results.
                    UserInfoBean userIndfoBean = ManagerFactory.getUserManager().getUserInfoBean();
                    if (result instanceof List<?>) {
                        List<FriendBean> myFriends = (List<FriendBean>) result;
                        if (myFriends.size() > 0) {
                            //去掉搜索的好友有自己这个id
                            for (int i=0,m=myFriends.size();i<m;i++){
                                FriendBean item = myFriends.get(i);
                                if (item.getAcctid() == userIndfoBean.getAcctid()) {
                                    myFriends.remove(item);
                                    break;
                                }
                            }
                            //用户列表展示
                            Bundle bundle = new Bundle();
                            // The cast needs the decoder's list to implement Serializable, or it
                            // throws.
                            bundle.putSerializable("data", (Serializable) myFriends);
                            // This is checked again because dropping yourself can empty the list.
                            // For example, a search that matched only you leaves 1 - 1 = 0
                            // entries, so no list screen opens and only the dialog closes.
                            if (myFriends.size() > 0) {
                                showFrag(Frag_AddFriend_ListDetail.newInstance(bundle));
                            }
                        }
                    }
                }

                @Override
                public void onError(Object result) {

                    RcToast.show(getActivity(), "搜索失败，请稍后重试...");
                    closeProgressDialog("searchFriends");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show( e.getLocalizedMessage());
        }

    }

    public boolean onBack() {
        // The soft keyboard is hidden through the edit text's window token before the fragment is
        // popped.
        hideInput(getActivity(), searchEditText);
        return super.onBack();
    }
    private void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * 搜索
     */
    public void search(){
        // The text is not trimmed, so a lone space is not "" and goes to the nickname search.
        final String phoneNo = searchEditText.getText().toString();	//手机号
        // Empty input shows a prompt toast and sends no request.
        if("".equals(phoneNo)){
            LsToast.show(getActivity(), "搜索内容");
        }else if (StringUtil.isMobliePhoneNum(phoneNo)) {
            KeyBoardUtils.closeKeybord(getActivity(), searchEditText);
            UserBean usedBean = ManagerFactory.getUserManager().getUserBean();
            final String userPhone = usedBean.getAcctName();
            // Your own number is blocked only on the phone branch. The nickname branch has no such
            // check, which is why readMsg filters self out of list results.
            if (phoneNo.equals(userPhone)) {
                LsToast.show( getActivity(), "该手机号为当前手机号");
            } else{
                // The "searchFriends" tag must match the closeProgressDialog calls in readMsg, or
                // the dialog stays open.
                showProgressDialog("searchFriends");
                FriendManagerController.searchFriends(phoneNo);
            }
        }else {
            showProgressDialog("searchFriends");
            FriendManagerController.searchFriendsByNickName(phoneNo);
        }
    }
    // 更新界面
    @Override
    public void refreshView() {
        // 加好友请求发送成功
        String requestSendSuccess = SharedPreferencesUtil.getData(getActivity(),
                "frag_friend_detail_success");
        // The constant is placed first so a null stored value compares false. The flag is reset to
        // "" so going back happens once per flag set.
        if ("true".equals(requestSendSuccess)) {
            SharedPreferencesUtil.saveData(getActivity(),
                    "frag_friend_detail_success", "");
            onBack();
        }
    }
}
