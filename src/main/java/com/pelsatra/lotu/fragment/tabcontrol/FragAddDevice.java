/*
 * Drives the add-device screen: it repeatedly looks for unbound devices, binds the one the user
 * picks, then collects names for its channels. Two loops on a main-looper Handler run every 2000
 * ms, one resending a UDP discovery request and one re-reading the stored NeedBindingBean rows
 * into the list adapter. Tapping a row's add button stores the device in needBindingBean and sends
 * an add-group request; readMsg then chains group response, binding request, binding result and
 * rename result. The progress-dialog tags "bingding" and "changename" must match between the show
 * and close calls for each step.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrelix.core.database.DatabaseHelper;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.widget.pullview.OnListViewListener;
import com.ixrelix.core.widget.pullview.PullListView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.NeedAddDeviceAdapter;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.NeedBindingBean;
import com.pelsatra.lotu.fragment.tabcontrol.onekey.FragOneKey;
import com.pelsatra.lotu.fragment.tabcontrol.remotecontrol.FragChoose;
import com.pelsatra.lotu.net.controller.AddDeviceController;
import com.pelsatra.lotu.net.controller.HomeManagerController;
import com.pelsatra.lotu.net.controller.UdpController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragAddDevice extends BaseFragment {

    /**
     * Children 1, 2 and 3 are the rename forms; the binding success handler picks one by the bound
     * device's class.
     */
    @InjectView(R.id.frag_add_device_flipper)
    private ViewFlipper layoutFlipper;

    @InjectView(R.id.frag_add_device_add_remote_control)
    private RcButton addBtn;

    @InjectView(R.id.frag_add_device_list_view)
    private PullListView listView;

    /**
     * Created lazily by the first getNeedBindingDevice call, which onCoreViewCreated makes before
     * it registers the refresh listener that uses it.
     */
    private NeedAddDeviceAdapter adapter;

    /**
     * Reused for each rename attempt: cleared at the start of modifyChannelNickName, then filled
     * with one map per channel (keys "mac", "num", "name").
     */
    private List<Map<String, Object>> listChannel = new ArrayList<Map<String,Object>>();

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_device, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Empties the stored NeedBindingBean rows before scanning, so the list starts empty and
        // fills only from rows stored after this point.
        DatabaseHelper.getHelper(mContext).deleteData(NeedBindingBean.class);

        LsToast.show("正在扫描新设备……");
        initTitle();
        // Starts both self-rescheduling loops: message 8 resends discovery and message 0 re-reads
        // the database, each every 2000 ms.
        sendFindAction();
        getNeedBindingDevice();
        // The list only supports pull-to-refresh; onLoadMore just ends the load without adding
        // data.
        listView.setPullLoadEnable(false);
        listView.setOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {

                // Refresh wipes the stored rows and the visible list; the message-0 poll then
                // refills it from whatever discovery stores next.
                DatabaseHelper.getHelper(mContext).deleteData(NeedBindingBean.class);
                adapter.refreshList(new ArrayList<NeedBindingBean>());
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore(false);
            }
        });
        /**
         * 有红外设备才启用添加遥控器按钮  否则禁用
         */
        Map<String, ChannelBean> map = new HashMap<>();
        List<ControlModel> listData =  TabControlManager.getControlList();
        for (ControlModel controlModel : listData) {
            if (controlModel.getBean() instanceof ChannelBean) {
                ChannelBean channelBean = (ChannelBean) controlModel.getBean();
                if (channelBean.getDeviceclas() == 31) {
                    map.put(channelBean.getDeviceMac(), channelBean);
                }
            }
        }
        // The button is enabled only when at least one ChannelBean with device class 31 exists;
        // with none it stays disabled.
        if (map.size() > 0) {
            addBtn.setEnabled(true);
        } else {
            addBtn.setEnabled(false);
        }
    }

    private void initTitle() {
        setTitle("添加硬件");
        setTitleRightVisiable(true, "扫描设备", null);
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.frag_add_device_add_remote_control:

                // The same scan runs again at click time rather than trusting the enabled state
                // set at view creation, so the check uses the control list as it is now.
                Map<String, ChannelBean> map = new HashMap<>();
                List<ControlModel> listData =  TabControlManager.getControlList();
                for (ControlModel controlModel : listData) {
                    if (controlModel.getBean() instanceof ChannelBean) {
                        ChannelBean channelBean = (ChannelBean) controlModel.getBean();
                        if (channelBean.getDeviceclas() == 31) {
                            map.put(channelBean.getDeviceMac(), channelBean);
                        }
                    }
                }
                if (map.size() > 0) {
                    showFrag(new FragChoose());
                } else {
                    LsToast.show("没有红外硬件设备，不能添加遥控器！");
                }
                break;
            case R.id.frag_add_device_one_key_config:
                showFrag(new FragOneKey());
                break;
            // All three rename forms share this handler; modifyChannelNickName picks the fields to
            // read from the bound device's class, not from which button was pressed.
            case R.id.frag_add_device_2_btn:
            case R.id.frag_add_device_3_btn:
            case R.id.frag_add_device_4_btn:
                modifyChannelNickName();
                break;
            case R.id.app_right:
                LsToast.show("正在扫描新设备……");
                // Sends one extra discovery request at once; the periodic message-8 loop keeps
                // running alongside it.
                UdpController.send8ToDevice();
                break;
            case R.id.item_need_add_device_add_btn:
                // Acts only when the button's tag holds a NeedBindingBean; the choice is kept in a
                // field because the readMsg handlers read it later.
                if (v.getTag() instanceof NeedBindingBean) {
                    needBindingBean = (NeedBindingBean) v.getTag();
                    bing();
                }
                break;
        }

    }

    @InjectView(R.id.frag_add_device_2_logo)
    private ImageView logo2Num;

    @InjectView(R.id.frag_add_device_3_mac)
    private TextView mac3Num;

    @InjectView(R.id.frag_add_device_4_mac)
    private TextView mac4Num;

    @InjectView(R.id.frag_add_device_2_mac)
    private TextView mac2Num;

    @InjectView(R.id.frag_add_device_2_edit_name)
    private RcEditText editText2name;

    @InjectView(R.id.frag_add_device_4_edit_temper)
    private RcEditText editText4name1;

    @InjectView(R.id.frag_add_device_4_edit_shidu)
    private RcEditText editText4name2;

    @InjectView(R.id.frag_add_device_4_edit_guangzhao)
    private RcEditText editText4name3;
    @InjectView(R.id.frag_add_device_3_edit_temper)
    private RcEditText editText3temper;
    @InjectView(R.id.frag_add_device_3_edit_shidu)
    private RcEditText editText3shidu;
    @InjectView(R.id.frag_add_device_3_edit_guangzhao)
    private RcEditText editText3guangzhao;
    /**
     * Builds one name entry per channel and sends them all in one request. Class 31 reads the
     * three editText3 fields and class 81 the three editText4 fields, as channels 0, 1 and 2; any
     * other class reads editText2name as channel 0. Does nothing until a device has been chosen.
     */
    private void modifyChannelNickName() {
        if (needBindingBean != null) {
            LsToast.show("修改通道昵称");
            // Cleared first so entries from an earlier attempt never reach the request.
            listChannel.clear();
            switch (needBindingBean.getDiviceClass()) {
                case 31:
                    // The first empty field shows its prompt and returns before any request is
                    // sent; entries already added stay in listChannel until the next call clears
                    // it.
                    if (editText3temper.getText() != null && !StringUtil.isEmpty(editText3temper.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",0);//通道号
                        map.put("name",editText3temper.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入温度传感器名称");
                        return;
                    }
                    if (editText3shidu.getText() != null && !StringUtil.isEmpty(editText3shidu.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",1);//通道号
                        map.put("name",editText3shidu.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入湿度传感器名称");
                        return;
                    }
                    if (editText3guangzhao.getText() != null && !StringUtil.isEmpty(editText3guangzhao.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",2);//通道号
                        map.put("name",editText3guangzhao.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入光照度传感器名称");
                        return;
                    }
                    break;
                case 81:
                    if (editText4name1.getText() != null && !StringUtil.isEmpty(editText4name1.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",0);//通道号
                        map.put("name",editText4name1.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入第一路开关名称");
                        return;
                    }
                    if (editText4name2.getText() != null && !StringUtil.isEmpty(editText4name2.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",1);//通道号
                        map.put("name",editText4name2.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入第二路开关名称");
                        return;
                    }
                    if (editText4name3.getText() != null && !StringUtil.isEmpty(editText4name3.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",2);//通道号
                        map.put("name",editText4name3.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入第三路开关名称");
                        return;
                    }
                    break;
                default:
                    if (editText2name.getText() != null && !StringUtil.isEmpty(editText2name.getText().toString())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac",needBindingBean.getMac());
                        map.put("num",0);//通道号
                        map.put("name",editText2name.getText().toString());
                        listChannel.add(map);
                    } else {
                        LsToast.show("请输入名称");
                        return;
                    }
                    break;

            }
            // The progress dialog is closed by changeDeviceNameResponse in readMsg, on success or
            // error.
            showProgressDialog("changename");
            AddDeviceController.changeDeviceNameRequest(listChannel);
        }
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // Every incoming message goes to all three decoders in turn, in this order. All of
            // them read the shared needBindingBean and name fields, so those must still describe
            // the device picked in bing().
            HomeManagerController.addGroupResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // If the decoded object is not a GroupBean, the binding request is still sent,
                    // with group id 0.
                    long curGroupId = 0;
                    if (o instanceof GroupBean) {
                        GroupBean groupBean = (GroupBean) o;
                        curGroupId = groupBean.getGroupId();
                    }
                    final long finalCurGroupId = curGroupId;
                    // Runs on a new thread that waits 200 ms before sending the binding request,
                    // so the wait never blocks the caller of readMsg. An interrupt only cuts the
                    // wait short; the request is still sent.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Sends the name found in bing(), which may be null.
                            AddDeviceController.sendBindingRequest(needBindingBean.getMac(), needBindingBean.getPassword(), needBindingBean.getPanId(), name, finalCurGroupId);
                        }
                    }.start();


                }

                @Override
                public void onError(Object o) {
                    RcToast.show(getActivity(),"添加失败");
                }
            });
            AddDeviceController.sendBindingDeCode(msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog("bingding");
                    LsToast.show("设备绑定成功");
                    // Picks the rename form for the device class. For example class 41 shows child
                    // 1 with the night-light icon and a default name. Class 31 shows child 2 and
                    // class 81 shows child 3. Any other class leaves the flipper where it was, but
                    // the title still changes.
                    switch (needBindingBean.getDiviceClass()) {
                        case 11:
                        case 22:
                        case 41:
                        case 71:
                        case 101:
                        case 111:
                            layoutFlipper.setDisplayedChild(1);
                            switch (needBindingBean.getDiviceClass()) {
                                case 11: case 22: case 101:
                                    logo2Num.setImageResource(R.mipmap.icon_single);
                                    break;
                                case 41:
                                    logo2Num.setImageResource(R.mipmap.icon_hardware_nightlight);
                                    break;
                                case 71:
                                    logo2Num.setImageResource(R.mipmap.icon_hardware_magnet);
                                    break;
                                case 111:
                                    logo2Num.setImageResource(R.mipmap.logo_shebei_xinfeng);
                                    break;
                            }

                            // Fills in a default name from the device class, so the single-channel
                            // form can be submitted without typing.
                            editText2name.setText(StringUtil.getDeviceByClass(needBindingBean.getDiviceClass()));
                            mac2Num.setText("编号:" + needBindingBean.getMac().toUpperCase());
                            break;
                        case 31:
                            mac3Num.setText("编号:" + needBindingBean.getMac().toUpperCase());
                            layoutFlipper.setDisplayedChild(2);
                            break;
                        case 81:
                            mac4Num.setText("编号:" + needBindingBean.getMac().toUpperCase());
                            layoutFlipper.setDisplayedChild(3);

                            break;
                    }
                    // Hiding the right title button stops manual scans while the rename form is
                    // open.
                    setTitle("修改通道昵称");
                    setTitleRightVisiable(false, "", null);

                }

                @Override
                public void onError(Object o) {
                    closeProgressDialog("bingding");
                    LsToast.show("设备绑定失败");
                }
            });

            AddDeviceController.changeDeviceNameResponse(msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog("changename");
                    // Leaves the screen only after the rename succeeds; onBack also clears both
                    // pending loop messages.
                    onBack();
                }

                @Override
                public void onError(Object o) {
                    closeProgressDialog("changename");
                    LsToast.show("设备修改名称失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main looper, so getNeedBindingDevice and sendFindAction run on the UI thread
     * whichever thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getNeedBindingDevice();
                    break;
                case 8:
                    sendFindAction();
                    break;
            }
        }
    };

    public void sendFindAction() {
        UdpController.send8ToDevice();
        // Each call queues the next one, making a loop that ends only when message 8 is removed.
        mHandler.sendEmptyMessageDelayed(8,2000);
    }

    @Override
    public void stopView() {
        // Pauses only the discovery loop; the message-0 database poll keeps running.
        if(mHandler != null && mHandler.hasMessages(8)){
            mHandler.removeMessages(8);
        }
        LogUtils.e(TAG, "停止扫描");
    }

    @Override
    public void refreshView() {
        // The hasMessages check means a second loop is never started alongside one still pending.
        if (mHandler != null && !mHandler.hasMessages(8)) {
            sendFindAction();
        }
    }

    public void getNeedBindingDevice() {
        try {
            List<NeedBindingBean> list = new ArrayList<NeedBindingBean>();
            // Reads all stored rows; null params is passed straight to the manager.
            List<NeedBindingBean> listBefore = ManagerFactory.getNeedBindingBeanBaseManager().getListByParams(null);


            if (listBefore != null && listBefore.size() > 0) {
                for (NeedBindingBean temp : listBefore) {
                    // Only rows with device class 111 reach the list; rows of any other class are
                    // ignored here.
                    if (temp.getDiviceClass() == 111) {
                        list.add(temp);
                    }
                }
            }

            if (adapter == null) {

                adapter = new NeedAddDeviceAdapter(mContext, list);
                adapter.setItemAddOnClick(this);
                listView.setAdapter(adapter);


            } else {
                // Refreshes only when the count changes, so a list whose entries are replaced one
                // for one is not redrawn.
                if (list != null && adapter.getList() != null && list.size() != adapter.getList().size()) {
                    adapter.refreshList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        // Rescheduled inside the try, so an exception earlier in the method stops the polling
        // loop.
        mHandler.sendEmptyMessageDelayed(0,2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NeedBindingBean needBindingBean;
    /**
     * Set by bing() and read by the binding thread in readMsg; it changes only when the adapter
     * map has the key, so otherwise it keeps the value from an earlier device, or null.
     */
    String name = null;

    private void bing() {
        if (needBindingBean != null) {
            switch (needBindingBean.getDiviceClass()) {
                default:
                    // The lookup key joins uid and pid with an underscore, for example uid 5 and
                    // pid 9 give "5_9".
                    String key = needBindingBean.getUid() + "_" + needBindingBean.getPid();
                    if (NeedAddDeviceAdapter.deviceOpenMap.containsKey(key)) {
                        name = NeedAddDeviceAdapter.deviceOpenMap.get(key);
                    }
                    // The "bingding" tag must match the closeProgressDialog calls in the binding
                    // result handlers.
                    showProgressDialog("bingding");
                    // First step of binding: only the add-group response in readMsg goes on to
                    // send the real binding request.
                    HomeManagerController.addGroup(needBindingBean.getMac());
                    break;
            }
        }


    }

    @Override
    public boolean onBack() {
        try {
            // Stops both loops before leaving; if they stay queued they keep resending discovery
            // and re-reading the database after the screen has gone.
            mHandler.removeMessages(0);
            mHandler.removeMessages(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBack();
    }
}
