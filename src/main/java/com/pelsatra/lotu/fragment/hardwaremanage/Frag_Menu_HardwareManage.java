/*
 * Lists the current user's hardware: devices bound to the account and infrared remotes it owns,
 * read through ORMLite DAOs and merged in initData into HardWareManagerBean rows. A tap toggles a
 * row's expanded flag. A long press checks group ownership, then asks in a dialog whether to
 * delete a remote or unbind a device, and sends the request through HardWareManagerController.
 * Replies reach readMsg, which passes each message to both response decoders and reloads the list
 * through initData on success. initData needs the DAOs and userBean set in onCreate and the
 * emptyView built by initView, which is why onCoreViewCreated calls initView first.
 */
package com.pelsatra.lotu.fragment.hardwaremanage;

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
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.entitys.HardWareManagerBean;
import com.pelsatra.lotu.fragment.hardwaremanage.adapter.Adapter_MenuHardwareManage;
import com.pelsatra.lotu.net.controller.HardWareManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 菜单-硬件管理Fragment
 *
 */
public class Frag_Menu_HardwareManage extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Injected by roboguice; it must have a parent when initView runs, since the empty view is
     * added to that parent.
     */
    @InjectView(R.id.lv_hardwaremanage_hardware)
    ListView lv_hardware;

    View view;
    Adapter_MenuHardwareManage adapter;
    List<HardWareManagerBean> listItems;
    TextView emptyView;

    /**
     * The DAOs and the signed-in user are fetched once in onCreate and reused on every reload.
     */
    Dao<DeviceBean, Object> deviceDao;
    Dao<GroupBean, Object> groupDao;
    UserBean userBean;

    Dao<InfraredBean, Object> rpbDao;

    /**
     * Refilled by each initData call. If a query throws on the first load, its list stays null.
     */
    List<DeviceBean> list_devices = null;
    List<InfraredBean> list_remotes = null;
    List<ChannelBean> list_channels = null;

    Dao<ChannelBean, Object> channelDao = null;


    public static Frag_Menu_HardwareManage newInstance() {
        Frag_Menu_HardwareManage frag_Menu_HardwareManage = new Frag_Menu_HardwareManage();
        return frag_Menu_HardwareManage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceDao = ManagerFactory.getDeviceManager().getDao();
        channelDao = ManagerFactory.getChannelManager().getDao();
        groupDao = ManagerFactory.getGroupManager().getDao();
        userBean = ManagerFactory.getUserManager().getUserBean();
        rpbDao = ManagerFactory.getRemotePanelManager().getDao();
    }


    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_menu_hardwaremanage, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle(getString(R.string.tv_slidemenu_hardwaremanage));
        setTitleRightVisiable(false, "完成");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // Removes any drawable from the hidden right title button.
        titleRight.setCompoundDrawables(null, null, null, null);

        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        // Only the left title button is handled; clicks on the right one, though registered, match
        // no case.
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
        }
    }

    /**
     * The empty message is added beside the list inside its parent, not through setEmptyView, and
     * starts GONE. initData sets its visibility by hand.
     */
    private void initView() {
        emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("您当前还没有自己的设备，请购买睿橙产品后根据说明，到首页添加设备！");
        emptyView.setTextSize(18);
        emptyView.setPadding(20, 0, 20, 0);
        emptyView.setTextColor(getActivity().getResources().getColor(R.color.tv_message));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lv_hardware.getParent()).addView(emptyView);
    }

    private void initData() {

        // Each call builds a fresh list and, at the end, a new adapter, so a reload after a delete
        // replaces the adapter rather than notifying the old one.
        listItems = new ArrayList<>();
        try {
            // Devices are filtered on the acctid column and remotes on owner. All channels are
            // loaded and matched to devices by MAC in memory below.
            list_devices = deviceDao.queryForEq("acctid", userBean.getAcctid());
            list_remotes = rpbDao.queryForEq("owner", userBean.getAcctid());

            list_channels = channelDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty message shows only when both lists are null or empty.
        if ((list_devices != null && list_devices.size() > 0) || (list_remotes != null && list_remotes.size() > 0)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (list_devices != null) {
            for (int i = 0; i < list_devices.size(); i++) {
                List<ChannelBean> list_cbs = new ArrayList<ChannelBean>();
                HardWareManagerBean item = new HardWareManagerBean();
                int clas = list_devices.get(i).getDeviceclas();

                item.setTv_deviceType("" + clas);

                item.setTv_pd(list_devices.get(i).getDevicePD());
                item.setDeviceMac(list_devices.get(i).getDeviceMac());
                // Every row starts collapsed; onItemClick toggles this flag.
                item.setIsGone(View.GONE);
                // A remote id of 0 marks a device row, and onItemLongClick uses it to choose
                // unbind instead of remote deletion.
                item.setRemoteId(0);
                item.setGroupId(list_devices.get(i).getGroupId());
                for (ChannelBean channelBean : list_channels) {
                    // Channels are matched by exact, case-sensitive MAC string equality.
                    if (channelBean.getDeviceMac().equals(list_devices.get(i).getDeviceMac())) {
                        list_cbs.add(channelBean);
                    }
                }
                item.setChannels(list_cbs);
                item.setTv_deviceType("" + list_devices.get(i).getDeviceclas());
                listItems.add(item);
            }
        }
        if (list_remotes != null) {
            for (InfraredBean rpb : list_remotes) {
                List<ChannelBean> list_cbs = new ArrayList<ChannelBean>();
                HardWareManagerBean item = new HardWareManagerBean();
                try {
                    // A remote's PD comes from the first device with the same MAC, or a single
                    // space when there is none or the query fails.
                    List<DeviceBean> devices = deviceDao.queryForEq("deviceMac", rpb.getMac());
                    if (devices != null && devices.size() > 0) {
                        item.setTv_pd(devices.get(0).getDevicePD());
                    } else {
                        item.setTv_pd(" ");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    item.setTv_pd(" ");
                }

                item.setDeviceMac(rpb.getMac());
                item.setIsGone(View.GONE);
                item.setGroupId(rpb.getGroupId());
                item.setRemoteId(rpb.getControlId());

                // A remote row gets one new channel that carries only the remote's name, for
                // display.
                ChannelBean channelBean = new ChannelBean();
                channelBean.setChannelNickName(rpb.getName());
                list_cbs.add(channelBean);

                item.setChannels(list_cbs);
                // Remote rows use the fixed type string "31" instead of a device class.
                item.setTv_deviceType("31");
                listItems.add(item);
            }
        }

        adapter = new Adapter_MenuHardwareManage(getActivity(), listItems);
        lv_hardware.setAdapter(adapter);
        lv_hardware.setOnItemClickListener(this);
        lv_hardware.setOnItemLongClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any value other than GONE becomes GONE, so the flag flips between the two states;
        // notifyDataSetChanged rebinds the rows.
        if (listItems.get(position).getIsGone() == View.GONE) {
            listItems.get(position).setIsGone(View.VISIBLE);
        } else {
            listItems.get(position).setIsGone(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final String mac = listItems.get(position).getDeviceMac();
        final long groupId = listItems.get(position).getGroupId();
        // A non-zero remote id selects the remote-deletion dialog below.
        long remoteId = 0;
        if(listItems.get(position).getRemoteId() != 0){
            remoteId = listItems.get(position).getRemoteId();
        }

        // Stays 0 when the group is not found or the query fails.
        long groupOwnerAcctId = 0;
        try {
            List<GroupBean> list_group = groupDao.queryForEq("groupId", groupId);
            if (list_group != null && list_group.size() > 0) {
                groupOwnerAcctId = list_group.get(0).getOwnerAcctid();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (userBean != null) {
            // Groups 0 and 1 skip the owner check. For example, with group 5 owned by account 100
            // and the user being 200, the error dialog shows. A group missing from the table
            // leaves the owner at 0, so it is refused for any user whose id is not 0.
            if (!(groupId == 0) && !(groupId == 1)) {
                if (groupOwnerAcctId != userBean.getAcctid()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("对不起")
                            .setContentText("非设备用户拥有者不能进行删除操作！")
                            .show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            }


            if (remoteId != 0){
                // A final copy is needed because the anonymous listener below captures it.
                final long remoteIdTem = remoteId;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定删除该遥控器?").setContentText("删除后该遥控器将不再展示!")
                        .setCancelText("不，不删除!")
                        .setConfirmText("是的，删除!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // On cancel the same dialog turns into an information message,
                                // with both listeners removed.
                                sDialog.setTitleText("已经取消!")
                                        .setContentText("您可以继续使用该遥控器!")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The key must match the one that closeProgressDialog uses in
                                // readMsg.
                                showProgressDialog("deleteRemotePanel");
                                HardWareManagerController.deleteRemotePanel(remoteIdTem);
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
            else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定删除该设备?").setContentText("删除后其他用户可以重新添加该设备!").setCancelText("不，不删除!").setConfirmText("是的，删除!").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.setTitleText("已经取消!").setContentText("您可以继续在手机上使用该设备!").setConfirmText("OK").showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        }).setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        showProgressDialog("sendDeleteBind");
                        // The MAC is sent in upper case.
                        HardWareManagerController.sendDeleteBind(mac.toUpperCase());
                        sDialog.cancel();
                    }
                }).show();
            }

        }

        // Returning true consumes the long press, so the ListView does not also perform the
        // item click on release.
        return true;
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // Each incoming message is cast to byte[] and passed first to the remote-deletion
            // decoder, then to the unbind decoder.
            HardWareManagerController.deleteRemotePanelResponse((byte[]) (byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog("deleteRemotePanel");
                    RcToast.show(getActivity(), "删除遥控器成功");
                    // Success reloads everything from the database, rebuilding the rows and the
                    // adapter.
                    initData();
                }

                @Override
                public void onError(Object o) {
                    closeProgressDialog("deleteRemotePanel");
                    RcToast.show(getActivity(), "删除遥控器失败");
                }
            });
            HardWareManagerController.sendDeleteBindResponse((byte[]) (byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog("sendDeleteBind");
                    RcToast.show(getActivity(), "删除绑定设备成功");
                    initData();
                }

                @Override
                public void onError(Object o) {
                    closeProgressDialog("sendDeleteBind");
                    RcToast.show(getActivity(), "删除绑定设备失败");
                }
            });
        } catch (Exception e) {
            // Any exception, including a failed cast of a non-byte[] message, is logged and its
            // message shown in a toast.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

}
