/*
 * Shows the members of the group whose id is stored under the "curGroupId" preference and lets the
 * user remove members or leave the group. onCoreViewCreated checks the local group table to see
 * whether the signed-in user owns the group, which sets the right title button and isOwnerGroup,
 * and then calls initData and loadData in that order. For an owner, loadData builds rows on a
 * worker thread from the local share and friend tables. For anyone else it sends a network
 * request, and getFamilyMembers turns the reply, passed in through readMsg, into rows. Delete and
 * leave requests also reply through readMsg, which reloads the list; when rows are built, the
 * signed-in user's row is always first.
 */
package com.pelsatra.lotu.fragment.familymanager;

import Common.PBMessage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.entitys.FamilyItemBean;
import com.pelsatra.lotu.fragment.familymanager.adapter.Adapter_MenuFamily;
import com.pelsatra.lotu.net.controller.FamilyManagerController;
import com.pelsatra.lotu.net.controller.HomeManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The long-press listener is registered on the list in initData, so every long press on a row goes
 * to onItemLongClick.
 */
public class Frag_Menu_Family extends BaseFragment implements AdapterView.OnItemLongClickListener {
    View view;
    @InjectView(R.id.lv_menufamily_family)
    ListView lv_family;        //家庭成员信息列表

    Adapter_MenuFamily adapter_MenuFamily;

    /**
     * Rows shown by the adapter. Both loadData and getFamilyMembers add the signed-in user first,
     * which is why onItemLongClick ignores position 0.
     */
    List<FamilyItemBean> listItems;
    /**
     * Friends matched to the group's share rows. It is filled only on the owner path of loadData,
     * and its size decides whether emptyView is shown.
     */
    List<FriendBean> list_friendInCurGroup;
    List<ShareBean> list_shareBeans;
    /**
     * Both DAOs are set in onCreate, and loadData's owner path queries them, so loadData must not
     * run before onCreate.
     */
    Dao<ShareBean, Object> shareDao = null;
    Dao<FriendBean, Object> friendDao = null;

    //当前选择房间ID
    long curGroupId;
    //当前用户ID
    long curUserAcctId;
    //判断当前房间是否属于自己
    boolean isOwnerGroup = true;
    /**
     * Only the deleteGroup success callback sets this, and refreshView clears it, so each
     * successful leave makes refreshView reload exactly once.
     */
    boolean isLogoutFamily = false;   //是否退出了当前房间，默认是没有退出


    int deletePosition = -1;

    TextView emptyView;           //列表为空的时候的提示框

    public static Frag_Menu_Family newInstance() {
        return new Frag_Menu_Family();
    }

    /**
     * Takes the share and friend DAOs once, before any view exists, so that loadData's worker
     * thread can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareDao = ManagerFactory.getShareManager().getDao();
        friendDao = ManagerFactory.getFriendManager().getDao();
    }

    /**
     * Re-reads the user id and the group id from preferences and replaces the lists and the
     * adapter with new ones. refreshView calls it again after a leave so that curGroupId picks up
     * the newly saved group.
     */
    private void initData() {
        curUserAcctId = ManagerFactory.getUserManager().getUserBean().getAcctid();
        curGroupId = PreferenceUtil.getLong("curGroupId");
        listItems = new ArrayList<>();
        list_friendInCurGroup = new ArrayList<>();
        adapter_MenuFamily = new Adapter_MenuFamily(getActivity(), listItems);
        lv_family.setAdapter(adapter_MenuFamily);
        lv_family.setOnItemLongClickListener(this);
    }

    /**
     * Does the database work on a new thread and hands every view change back through
     * runOnUiThread. Example for an owner: 3 share rows, 2 of which have a matching friend row,
     * give 3 list rows (self plus 2 friends) and hide emptyView.
     */
    private void loadData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 房间拥有者的账号ID
                long groupOwnerAcctId = 0;
                // 房间信息列表
                List<GroupBean> list_group = null;
                try {

                    Dao<GroupBean, Object> groupDao = ManagerFactory.getGroupManager().getDao();

                    // If no row matches or the query throws, groupOwnerAcctId stays 0. The
                    // comparison below then sends any user whose acctid is not 0 down the network
                    // branch.
                    list_group = groupDao.queryForEq(
                            "groupId",
                            curGroupId);
                    if (list_group != null && list_group.size() > 0)
                        groupOwnerAcctId = list_group.get(0).getOwnerAcctid();

                } catch (SQLException e) {

                }

                // Rows are built here and replace listItems on the UI thread below, which the
                // adapter reads; getFamilyMembers does not clear listItems itself and relies on this.
                final List<FamilyItemBean> items = new ArrayList<>();
                // Read once; if the fragment is already detached, the thread ends here without
                // touching the list or the views.
                final Activity activity = getActivity();
                if (activity == null)
                    return;

                // Cleared on every load so that repeated calls to loadData do not pile up
                // duplicate friends.
                if (list_friendInCurGroup != null && list_friendInCurGroup.size() > 0) {
                    list_friendInCurGroup.clear();
                }

                // 如果是房间的拥有者:先创建自身的家庭成员信息,根据当前房间ID,在分享表获取当前房间所有分享关系
                if (groupOwnerAcctId == curUserAcctId) {

                    // 根据当前房间ID,获取当前房间的所有的分享信息
                    try {
                        list_shareBeans = shareDao.queryForEq(
                                "groupId",
                                curGroupId);
                        int shareAcctid;

                        // 根据分享的房间信息,来获取当前根据所有分享关系来获取好友信息
                        for (ShareBean shareBean : list_shareBeans) {
                            if (list_group != null && list_group.size() > 0) {
                                GroupBean groupBean = list_group.get(0);
                                groupOwnerAcctId = groupBean.getOwnerAcctid();
                            }
                            if (groupOwnerAcctId == curUserAcctId) {
                                shareAcctid = shareBean.getShareAcctId();
                            } else {
                                shareAcctid = shareBean.getDeviceAcctId();
                            }
                            shareBean.getShareAcctId();
                            // Only the first friend row with that acctid is used, and a share
                            // whose account has no friend row adds nothing to the list.
                            List<FriendBean> list_fb = friendDao.queryForEq(
                                    "acctid", shareAcctid);
                            if (list_fb != null && list_fb.size() > 0)
                                list_friendInCurGroup.add(list_fb.get(0));
                        }
                    } catch (SQLException e) {
                        // If a query fails, the friends collected so far are kept and the self row
                        // is still added below.
                        e.printStackTrace();
                    }

                    // 添加自身信息
                    UserInfoBean userInfoBean = UserManager.userInfo;
                    // The self row comes from UserManager.userInfo and is added before any friend,
                    // so it sits at index 0.
                    FamilyItemBean curUser = new FamilyItemBean();

                    curUser.setAcctid(userInfoBean.getAcctid());
                    curUser.setTv_name(userInfoBean.getNickname());
                    curUser.setTv_account(userInfoBean.getAccount());
                    curUser.setIv_icon(userInfoBean.getIcon());
                    curUser.setType(userInfoBean.getUserType());
                    // Every row, here and in getFamilyMembers, gets the same iv_select value of 4.
                    curUser.setIv_select(4);
                    items.add(curUser);
                    for (int i = 0; i < list_friendInCurGroup.size(); i++) {
                        FamilyItemBean itemBean = new FamilyItemBean();
                        itemBean.setAcctid(list_friendInCurGroup.get(i)
                                .getAcctid());
                        itemBean.setTv_name(list_friendInCurGroup.get(i)
                                .getNickName());
                        itemBean.setTv_account(list_friendInCurGroup.get(i)
                                .getFriendAccount());
                        itemBean.setIv_icon(list_friendInCurGroup.get(i)
                                .getIcon());
                        itemBean.setIv_select(4);
                        itemBean.setType(list_friendInCurGroup.get(i).getType());
                        items.add(itemBean);
                    }
                } else {
                    // 通过发送网络请求来获取家庭成员信息
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "getFamilyMember" progress key is closed by readMsg's reply
                            // handlers on both success and error.
                            showProgressDialog("getFamilyMember");
                            FamilyManagerController.getFamilyMember(curGroupId);
                        }
                    });

                }

                // This is posted after the request above, so on the non-owner path it empties
                // listItems, because items is empty there. isOwnerGroup is false in that case, so
                // emptyView is left as it was.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOwnerGroup) {
                            /**
                             * 如果当前房间不是属于该用户那么点击退出将不关联当前房间的数据 这里就不要进行判断
                             * */

                            if (list_friendInCurGroup != null && list_friendInCurGroup.size() > 0) {
                                // Example: an owner with no matched friends shows only the self
                                // row, and emptyView becomes visible.
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        listItems.clear();
                        listItems.addAll(items);
                        adapter_MenuFamily.notifyDataSetChanged();

                    }
                });

            }
        };
        thread.start();
    }

    /**
     * Handles the two title buttons, whose listeners are set in onCoreViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.app_right:
                rightBtnManager();
                break;
        }
    }

    @Override
    public void showFrag(BaseFragment frag) {
        super.showFrag(frag);
    }

    /**
     * Lets the group owner remove another member after confirming; non-owners get an error dialog
     * instead. If the group row is missing or the query throws, nothing happens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {

        // Position 0 is the signed-in user's own row, which cannot be removed.
        if (position != 0) {
            deletePosition = position;
            /**
             * 在这里添加操作，就是删除主菜单的人员
             */
            try {
                // Ownership is checked again from preferences and the database at the moment of
                // the press, not taken from the fields.
                long curGroupId = PreferenceUtil.getLong("curGroupId");
                long curUserAcctid = ManagerFactory.getUserManager().getUserBean().getAcctid();

                Dao<GroupBean, Object> groupDao = ManagerFactory.getGroupManager().getDao();
                List<GroupBean> list_group = groupDao.queryForEq("groupId", curGroupId);
                if (list_group != null && list_group.size() > 0) {
                    long ownerId = list_group.get(0).getOwnerAcctid();
                    // 如果是房间拥有者

                    if (ownerId == curUserAcctid) {
                        // The acctid is captured now, so confirming targets the row that was
                        // pressed even if listItems changes while the dialog is open.
                        final long acctid = listItems.get(position).getAcctid();
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确定解除分享关系?")
                                .setContentText("解除后将不能再使用互相分享的设备!")
                                .setCancelText("不，不解除!")
                                .setConfirmText("是的，解除!")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Cancelling turns the same dialog into an error-styled
                                        // notice with only an OK button and both listeners
                                        // removed.
                                        sDialog.setTitleText("已经取消!")
                                                .setContentText("可以继续使用互相分享的设备!")
                                                .setConfirmText("OK")
                                                .showCancelButton(false)
                                                .setCancelClickListener(null)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // 发送网络,如果成功则刷新当前页面
                                showProgressDialog("deleteFamilyMember");
                                // The reply is handled in readMsg: on success it shows a toast and
                                // calls loadData, and the progress key is closed in both outcomes.
                                FamilyManagerController.deleteFamilyMember(acctid, curGroupId);
                                sDialog.cancel();
                            }
                        }).show();

                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("对不起")
                                .setContentText("您不是该房间的拥有者，不能进行删除家庭成员操作!")
                                .show();
                    }
                }
            } catch (SQLException e) {}
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_menu_family, null);
        return view;
    }

    /**
     * Sets up the title bar from the ownership check, adds emptyView next to the list, then calls
     * initData before loadData, because loadData's UI step uses the adapter that initData creates.
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("家庭成员");

        try {
            Dao<GroupBean, Object> groupDao = ManagerFactory.getGroupManager().getDao();

            List<GroupBean> list_group = groupDao.queryForEq(
                    "groupId",
                    PreferenceUtil
                            .getLong("curGroupId"));


            // 如果当前选择的房间是非当前用户拥有，那么显示退出
            if (list_group != null && list_group.size() > 0) {
                long groupOwnerId = list_group.get(0).getOwnerAcctid();
                // Despite its name, this local holds the signed-in user's acctid, which is
                // compared with the group owner.
                long curGroupId = ManagerFactory.getUserManager().getUserBean().getAcctid();
                // If no group row matches, neither branch runs and isOwnerGroup keeps its default
                // of true.
                if (groupOwnerId != curGroupId) {
                    setTitleRightVisiable(true, "退出");  //显示退出
                    isOwnerGroup = false;
                } else {
                    setTitleRightVisiable(true, "添加"); //显示添加
                    isOwnerGroup = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // If the query fails, the right button is hidden.
            setTitleRightVisiable(false, "添加");
        }
        setTitleLeftVisiable(true, "返回");
        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        if (titleRight != null)
            titleRight.setCompoundDrawables(null, null, null, null);
        // emptyView is added as a sibling inside the list's parent, not set as the ListView's own
        // empty view. loadData switches it between visible and gone.
        emptyView = getEmptyViewWhenListViewIsEmpty("该房间还没有分享给任何好友，点击添加按钮，分享该房间！");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) (lv_family.getParent())).addView(emptyView);
        titleLeft.setOnClickListener(this);
        if (titleRight != null)
            titleRight.setOnClickListener(this);

        initData();

        loadData();
    }

    /**
     * 当EmptyListView为空时
     */
    public TextView getEmptyViewWhenListViewIsEmpty(String info) {
        // Builds a hidden, centered TextView that fills its parent; the caller adds it to a layout
        // and controls when it is shown.
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText(info);
        emptyView.setTextSize(18);
        emptyView.setPadding(20, 0, 20, 0);
        emptyView.setTextColor(getActivity().getResources().getColor(R.color.tv_message));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    /**
     * Passes the same raw message to three response decoders in turn. If the byte[] cast or any
     * decoder throws, the outer catch shows the error in a toast and the remaining decoders are
     * skipped.
     */
    @Override
    public void readMsg(Object msg) {
        try {
            // 删除房间成员的数据回调
            FamilyManagerController.deleteFamilyMemberResponse((byte[]) msg,
                    new DecodeListener() {
                        @Override
                        public void onSuccess(Object pb) {
                            // 发送成功，刷新页面数据
                            RcToast.show(getActivity(), "成功解除分享");
                            // Reloading rebuilds the rows from the local tables, or from a new
                            // request if the user is not the owner.
                            loadData();
                            closeProgressDialog("deleteFamilyMember");

                        }

                        @Override
                        public void onError(Object pb) {
                            // 提示解除分享失败
                            RcToast.show(getActivity(),
                                    "失败解除分享，请稍后重试...");
                            closeProgressDialog("deleteFamilyMember");
                        }
                    });

            // 获取当前房间成员的数据回调
            FamilyManagerController.getFamilyMemberResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object pb) {
                    try {
                        PBMessage.GetGroupPlayerResponseS obj =
                                (PBMessage.GetGroupPlayerResponseS) pb;

                        // Any exception inside getFamilyMembers is swallowed, and the progress key
                        // is still closed just below.
                        if (obj != null && obj.getPlayerListList() != null) {

                            //更新重新获取到的家庭成员信息
                            getFamilyMembers(obj);
                        }
                    } catch (Exception e) {
                    }
                    closeProgressDialog("getFamilyMember");
                }

                @Override
                public void onError(Object pb) {
                    // 提示获取家庭成员失败
                    RcToast.show(getActivity(), "获取家庭成员失败，请稍后重试...");
                    closeProgressDialog("getFamilyMember");

                }
            });

            // 删除房间的数据回调
            HomeManagerController.deleteGroupResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object pb) {
                    closeProgressDialog("deleteGroup");
                    RcToast.show(getActivity(), "成功退出家庭成员");
                    // After leaving, the screen switches to the group returned by getCurGroup and
                    // saves it, so that initData reads this id.
                    GroupBean group = ManagerFactory.getGroupManager().getCurGroup();
                    curGroupId = group.getGroupId();
                    PreferenceUtil.putLong("curGroupId", curGroupId);
                    if (titleRight != null) {
                        titleRight.setText("添加");
                    }
                    // Set to true without checking the new group's owner, so the reload that
                    // follows shows or hides emptyView as it would for an owner.
                    isOwnerGroup = true;
                    isLogoutFamily = true;
                    // isLogoutFamily is now true, so refreshView runs initData and loadData.
                    refreshView();
                }

                @Override
                public void onError(Object pb) {
                    // 提示退出家庭成员失败
                    RcToast.show(getActivity(), "退出家庭成员失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    /**
     * Adds the self row, then one row per id in the reply that has a local friend row. Example:
     * ids [11, 12, 13] with friend rows only for 11 and 13 give three rows: self, 11, 13.
     */
    private void getFamilyMembers(PBMessage.GetGroupPlayerResponseS groupResponse){
        List<Integer> familyIds = groupResponse.getPlayerListList();

        UserInfoBean userInfoBean = UserManager.userInfo;
        FamilyItemBean curUser = new FamilyItemBean();

        curUser.setAcctid(userInfoBean.getAcctid());
        curUser.setTv_name(userInfoBean.getNickname());
        curUser.setTv_account(userInfoBean.getAccount());
        curUser.setIv_icon(userInfoBean.getIcon());
        curUser.setType(userInfoBean.getUserType());
        curUser.setIv_select(4);
        listItems.add(curUser);

        try {
            Dao<FriendBean, Object> friendDao = ManagerFactory.getFriendManager().getDao();
            for (Integer friendId : familyIds){
                List<FriendBean> list_friend = friendDao.queryForEq("acctid", friendId);
                if (list_friend != null && list_friend.size() > 0) {
                    FamilyItemBean itemBean = new FamilyItemBean();
                    itemBean.setAcctid(list_friend.get(0).getAcctid());
                    itemBean.setTv_name(list_friend.get(0).getNickName());
                    itemBean.setTv_account(list_friend.get(0).getFriendAccount());
                    itemBean.setIv_icon(list_friend.get(0).getIcon());
                    itemBean.setType(list_friend.get(0).getType());
                    itemBean.setIv_select(4);
                    listItems.add(itemBean);
                }
            }
        }catch (SQLException e){}

        // The adapter is notified even when the query failed partway, so at least the self row
        // appears.
        adapter_MenuFamily.notifyDataSetChanged();
    }

    /**
     * The right button leaves the group for non-owners. Owners, and users whose group row is not
     * found, open Frag_Menu_FamilyAdd with a callback that calls loadData. A SQLException is
     * ignored.
     */
    private void rightBtnManager(){
       try {
           long curGroupId = PreferenceUtil.getLong("curGroupId");
           long curUserAcctid = ManagerFactory.getUserManager().getUserBean().getAcctid();
           Dao<GroupBean, Object> groupDao = ManagerFactory.getGroupManager().getDao();
           List<GroupBean> list_group = groupDao.queryForEq("groupId", curGroupId);
           if (list_group != null && list_group.size() > 0) {
               long ownerId = list_group.get(0).getOwnerAcctid();
               // 如果不是房间拥有者
               if (ownerId != curUserAcctid) {
                   // Confirming shows the "deleteGroup" progress dialog and sends deleteGroup for
                   // the stored group id; readMsg handles the reply.
                   new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                           .setTitleText("退出家庭成员")
                           .setContentText("退出家庭成员后您将不再拥有对方分享给你的房间，确定退出？")
                           .setCancelText("取消")
                           .setConfirmText("确定")
                           .showCancelButton(true)
                           .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                               @Override
                               public void onClick(SweetAlertDialog sDialog) {
                                   sDialog.setTitleText("已经取消!")
                                           .setContentText("可以继续使用好友分享给你的房间!")
                                           .setConfirmText("确定")
                                           .showCancelButton(false)
                                           .setCancelClickListener(null)
                                           .setConfirmClickListener(null)
                                           .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                               }
                           }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                       @Override
                       public void onClick(SweetAlertDialog sDialog) {
                           // 发送网络,如果成功则刷新当前页面
                           showProgressDialog("deleteGroup");
                           //执行退出家庭成员的操作
                           HomeManagerController.deleteGroup(curGroupId);
                           sDialog.cancel();
                       }
                   }).show();
               } else {

                   showFrag(Frag_Menu_FamilyAdd.newInstance(new Frag_Menu_FamilyAdd.RefreshViewListenner() {
                       @Override
                       public void refreshView() {
                           loadData();
                       }
                   }));
               }
           }else{
               // If the stored group id has no local row, the user is treated like an owner and
               // the add screen opens.
               showFrag(Frag_Menu_FamilyAdd.newInstance(new Frag_Menu_FamilyAdd.RefreshViewListenner() {
                   @Override
                   public void refreshView() {
                       loadData();
                   }
               }));
           }
       }catch (SQLException e){}
    }

    /**
     * Does nothing unless a leave has just succeeded, so other callers do not trigger a reload.
     * The flag is cleared first so that the reload runs only once per leave.
     */
    @Override
    public void refreshView() {
        if (isLogoutFamily){
            isLogoutFamily = false;
            // initData rebuilds the lists and the adapter and re-reads curGroupId before loadData
            // queries with it.
            initData();
            loadData();
        }
    }
}
