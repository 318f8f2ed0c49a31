/*
 * Shows the user's groups and moves the rows picked on the previous screen into whichever group is
 * tapped. newInstance stores the picked NoAddHardBean list in the arguments. onCoreViewCreated
 * resolves the user, reads that list back and calls loadData, which builds one row per group. A
 * group tap checks each picked row against the device and remote tables, then sends a single
 * modifyDeviceGroup request. readMsg decodes the reply, then closes the screen on success or shows
 * an error toast.
 */
package com.pelsatra.lotu.fragment.homemanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.entitys.HomeManagerBean;
import com.pelsatra.lotu.entitys.NoAddHardBean;
import com.pelsatra.lotu.fragment.homemanager.adapter.Adapter_MenuHomeManage;
import com.pelsatra.lotu.net.controller.HomeManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class Frag_Menu_HomeNoAddMove extends BaseFragment {

    @InjectView(R.id.frag_homemanange_listview)
    ListView lv_home;

    List<HomeManagerBean> listItems;

    Adapter_MenuHomeManage adapter;

    /**
     * Rows picked on the previous screen, read from the "list" argument in onCoreViewCreated.
     */
    List<NoAddHardBean> list_macs;

    UserBean userBean;

    Dao<GroupBean, Object> groupDao;

    Dao<DeviceBean, Object> deviceDao;

    private Dao<InfraredBean, Object> remoteDao;

    View view;

    public static Frag_Menu_HomeNoAddMove newInstance(List<NoAddHardBean> listMacs) {
        Frag_Menu_HomeNoAddMove frag_Menu_HomeNoAddMove = new Frag_Menu_HomeNoAddMove();
        Bundle bundle = new Bundle();
        // The cast succeeds for the ArrayList built by the previous screen. A List type that is
        // not Serializable would throw here.
        bundle.putSerializable("list", (Serializable) listMacs);
        frag_Menu_HomeNoAddMove.setArguments(bundle);
        return frag_Menu_HomeNoAddMove;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAOs are fetched here so they are ready before onCoreViewCreated calls loadData, and
        // before any group tap.
        groupDao = ManagerFactory.getGroupManager().getDao();
        deviceDao = ManagerFactory.getDeviceManager().getDao();
        remoteDao = ManagerFactory.getRemotePanelManager().getDao();
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_homemanage, null);

        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("移动房间");
        // The right title button is hidden, and onClick handles only the left button.
        setTitleRightVisiable(false, "完成");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        Drawable leftDrawable = getActivity().getResources().getDrawable(
                R.mipmap.reg_top_left);

        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
                null, null, null);
        titleRight
                .setCompoundDrawables(null, null, null, null);
        // 初始化用户

        if (UserManager.user == null || UserManager.user.getAcctid() == 0) {
            userBean = ManagerFactory.getUserManager().getFirst();
        } else {
            userBean = UserManager.user;
        }

        // This must be set before loadData, because the click listener loops over list_macs.
        list_macs = (List<NoAddHardBean>) getArguments().getSerializable("list");

        loadData();
    }

    @Override
    public void refreshView() {
        loadData();
    }

    private void loadData() {
        // A new list on each load, so a refresh does not duplicate the groups.
        listItems = new ArrayList<HomeManagerBean>();
        int userAcctId = userBean.getAcctid();
        try {
            List<GroupBean> list_group = groupDao.queryForEq("ownerAcctid",
                    userAcctId);

            for (GroupBean groupBean : list_group) {
                HomeManagerBean item = new HomeManagerBean();
                item.setHome_name(groupBean.getGroupName());
                item.setIv_icon(4);
                item.setGroupId(groupBean.getGroupId());
                item.setGroup(groupBean);

                listItems.add(item);
            }

            // The listener and adapter are set inside the try, so a failed group query leaves the
            // list with no adapter and no click handling.
            lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    HomeManagerBean itemBean = listItems.get(position);

                    List<String> deviceMac = new ArrayList<String>();
                    List<Long> infraredIdList = new ArrayList<Long>();

                    // Each picked row is checked on its own. A SQLException skips only that row,
                    // and the loop goes on.
                    for (int j = 0; j < list_macs.size(); j++) {
                        try {
                            List<DeviceBean> list_device = deviceDao.queryForEq("deviceMac",
                                    list_macs.get(j).getTv_code());
                            List<InfraredBean> list_remote = remoteDao.queryForEq("mac",
                                    list_macs.get(j).getTv_code());

                            int count = 0;

                            if (list_device != null && list_device.size() > 0) {
                                count = count + list_device.size();
                            }

                            if (list_remote != null && list_remote.size() > 0) {
                                count = count + list_remote.size();
                            }

                            // A row is sent only if its MAC matches at least one row in either
                            // table. For example, with one picked device row whose MAC matches and
                            // one remote row with control id 7, the result is deviceMac=[that MAC]
                            // and infraredIdList=[7].
                            if (count > 0) {
                                // The isInfraredId flag, not the table that matched, decides
                                // whether the row goes by control id or by MAC.
                                if (list_macs.get(j).isInfraredId()) {
                                    infraredIdList.add(Long.valueOf(list_macs.get(j).getInfraredId()));
                                } else {
                                    deviceMac.add(list_macs.get(j).getTv_code());
                                }

                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // If no picked row matched, no request is sent and the tap does nothing
                    // visible.
                    if (deviceMac.size() > 0 || infraredIdList.size() > 0) {
                        // Sends the target group's id with 0L as the second argument, the same
                        // group value the previous screen used to find these rows.
                        HomeManagerController.modifyDeviceGroup(itemBean.getGroupId(), 0L, deviceMac, infraredIdList);
                    }

                }
            });

            adapter = new Adapter_MenuHomeManage(getActivity(),
                    listItems);

            lv_home.setAdapter(adapter);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // The reply must be a byte array. Any other object throws, and the catch below reports
            // it.
            HomeManagerController.modifyDeviceGroupResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    RcToast.show(getActivity(), "修改成功");
                    // On success the screen closes. On error it stays open, so the user can tap
                    // another group.
                    onBack();
                }

                @Override
                public void onError(Object o) {
                    RcToast.show(getActivity(), "修改失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's message is shown to the user through LsToast.
            LsToast.show(e.getLocalizedMessage());
        }
    }


}
