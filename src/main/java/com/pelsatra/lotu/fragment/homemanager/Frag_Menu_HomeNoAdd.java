/*
 * Lists the signed-in user's devices and infrared remotes that are in group 0 and lets the user
 * pick several of them to move. loadData reads devices from the device DAO and remotes from the
 * remote-panel manager, then turns both into NoAddHardBean rows held in listItems. Tapping a row
 * toggles its iv_select value and adds it to, or drops it from, list_macs. The right title button
 * passes list_macs to Frag_Menu_HomeNoAddMove. initView and initTitle run again on refreshView.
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
import com.ixrelix.core.activity.MainActivity;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.entitys.NoAddHardBean;
import com.pelsatra.lotu.fragment.homemanager.adapter.Adapter_MenuNoAddHard;
import com.pelsatra.lotu.util.RcToast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frag_Menu_HomeNoAdd extends BaseFragment implements View.OnClickListener {

    MainActivity mainActivity;

    View view;

    ListView lv_hard;

    /**
     * Rows shown in lv_hard. initView builds a fresh list on every call and gives it to the
     * adapter; loadData then fills it.
     */
    List<NoAddHardBean> listItems;

    Adapter_MenuNoAddHard adapter;

    /**
     * Rows the user has ticked, always taken from listItems. This is the list handed to the move
     * screen.
     */
    List<NoAddHardBean> list_macs;

    UserBean userBean;

    Dao<DeviceBean, Object> deviceDao;

    private Dao<InfraredBean, Object> remoteDao;

    public static Frag_Menu_HomeNoAdd newInstance() {
        Frag_Menu_HomeNoAdd frag_Menu_HomeNoAdd = new Frag_Menu_HomeNoAdd();
        return frag_Menu_HomeNoAdd;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_menu_homenoadd, null);

        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {

        // 初始化用户
        userBean = ManagerFactory.getUserManager().getUserBean();
        // userBean must be set before initView, because loadData reads userBean.getAcctid() for
        // the remote query.
        initView();
        initTitle();

    }

    @Override
    public void refreshView() {
        // initView replaces listItems and list_macs, so a refresh clears any selection the user
        // had made.
        initView();
        initTitle();
    }

    private void initTitle() {
        setTitle(getString(R.string.tv_menu_noadd));
        setTitleRightVisiable(true, "移动");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(
                R.mipmap.reg_top_left);

        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
                null, null, null);

        // Passing nulls removes any icon from the right title button, so it shows its text only.
        titleRight
                .setCompoundDrawables(null, null, null, null);
    }

    private void initView() {
        lv_hard = (ListView) view.findViewById(R.id.lv_homenoadd_hardlist);

        listItems = new ArrayList<NoAddHardBean>();
        // The selection list is created next to the row list, so it never holds rows from an
        // earlier load.
        list_macs = new ArrayList<NoAddHardBean>();
        adapter = new Adapter_MenuNoAddHard(getActivity(), listItems);
        loadData();

        lv_hard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Toggle selection: 4 = unselected, 0 = selected
                if (listItems.get(position).getIv_select() == 4) {
                    listItems.get(position).setIv_select(0);
                    // The contains check keeps a row from being added twice if it is tapped again
                    // while already in list_macs.
                    if (list_macs.contains(listItems.get(position))) {

                    } else {
                        list_macs.add(listItems.get(position));
                    }
                } else {
                    if (list_macs.contains(listItems.get(position))) {
                        list_macs.remove(listItems.get(position));
                    }
                    listItems.get(position).setIv_select(4);
                }

                // The adapter redraws every row, so each one shows its new iv_select state.
                adapter.notifyDataSetChanged();

            }
        });

        lv_hard.setAdapter(adapter);
    }

    private void loadData() {
        // If the device query throws, list_device stays null and no device rows are added, but
        // remotes are still loaded.
        List<DeviceBean> list_device = null;
        try {
            deviceDao = ManagerFactory.getDeviceManager().getDao();
            list_device = deviceDao.queryForEq("groupId", 0L);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        remoteDao = ManagerFactory.getRemotePanelManager().getDao();

        Map<String, Object> params = new HashMap<String, Object>();
        // Remotes are filtered by owner account and groupId 0. The device query above filters on
        // groupId 0 only.
        params.put("owner", userBean.getAcctid());
        params.put("groupId", 0);
        List<InfraredBean> list_remote = ManagerFactory.getRemotePanelManager().getListByParams(params);


        int count = 0;

        if (list_device != null && list_device.size() > 0) {
            count = count + list_device.size();
        }

        if (count < 1) {
            setTitleRightVisiable(false, "移动");
        }

        if (list_device != null) {
            for (int i = 0; i < list_device.size(); i++) {
                NoAddHardBean item = new NoAddHardBean();
                int cla = list_device.get(i).getDeviceclas();
                // Device rows use iconSn 0. Remote rows copy their own iconSn below.
                item.setIconSn(0);
                String name = StringUtil.getDeviceByClass(cla);
                item.setTv_name(name);
                // These name matches are checked before the class switch in getIv_icon. A name
                // match wins even when the class code would give a different icon.
                if (name.contains("红外遥控")) {
                    item.setIv_icon(R.mipmap.icon_hardware_remote);
                } else if (name.contains("墙内开关")) {
                    item.setIv_icon(R.mipmap.icon_hardware_socket);
                } else if (name.contains("单路插座")) {
                    item.setIv_icon(R.mipmap.icon_single);
                } else {
                    item.setIv_icon(getIv_icon(list_device.get(i).getDeviceclas()));
                }

                // For both kinds of row, tv_code holds a MAC. The move screen uses it to look the
                // row up again in the device and remote tables.
                item.setTv_code(list_device.get(i).getDeviceMac());
                // Every row starts unselected, using the value the click handler tests for.
                item.setIv_select(4);
                item.setClas(cla);

                listItems.add(item);
            }
        }

        if (list_remote != null) {
            for (InfraredBean rpb : list_remote) {

                NoAddHardBean item = new NoAddHardBean();
                // Two overloads are called: the boolean one and the one taking the control id. The
                // move screen reads both back through isInfraredId and getInfraredId.
                item.setInfraredId(true);
                item.setInfraredId(rpb.getControlId());
                // The remote icon stays 0 unless the remote's type is 1, in which case it is
                // replaced on the next lines.
                item.setIv_icon(0);
                item.setIconSn(rpb.getIconSn());
                item.setTv_name(rpb.getName());
                if (rpb.getType() == 1) {
                    item.setIv_icon(R.mipmap.img_hardware_remote2);
                }
                item.setTv_code(rpb.getMac());
                item.setIv_select(4);
                // For remotes, clas stores the remote type. For devices, it stores the device
                // class.
                item.setClas(rpb.getType());

                listItems.add(item);
            }
        }

        adapter.notifyDataSetChanged();

        // The toast appears only when neither source gave any row.
        if (listItems.size() < 1) {
            RcToast.show(getActivity(), "您没有未添加的设备");
        }

    }


    /**
     * Maps a device class code to an icon. For example, 22 gives icon_hardware_socket and 31 gives
     * icon_hardware_remote. Codes 111, 151 and every unlisted code fall through to
     * icon_hardware_light.
     */
    private int getIv_icon(int type) {
        int res;
        switch (type) {
            case 1:
                res = R.mipmap.icon_light;
                break;
            case 31:
                res = R.mipmap.icon_hardware_remote;
                break;
            case 11:
                res = R.mipmap.icon_single;
                break;
            case 111:
                res = R.mipmap.icon_hardware_light;
                break;
            case 22:
                res = R.mipmap.icon_hardware_socket;
                break;
            case 151:
                res = R.mipmap.icon_hardware_light;
                break;
            default:
                res = R.mipmap.icon_hardware_light;
                break;
        }
        return res;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.app_right:
                gotoMoveFragment();
                break;

            default:
                break;
        }
    }

    public void gotoMoveFragment() {
        // An empty selection shows a toast instead of opening the move screen, so that screen
        // never starts with nothing to move.
        if (list_macs == null || list_macs.size() == 0) {
            RcToast.show(getActivity(), "请选择要移动房间的设备!");
        } else {
            showFrag(Frag_Menu_HomeNoAddMove.newInstance(list_macs));
        }
    }

    /**
     * Only calls the base class, which keeps showFrag public.
     */
    @Override
    public void showFrag(BaseFragment frag) {
        super.showFrag(frag);
    }

}
