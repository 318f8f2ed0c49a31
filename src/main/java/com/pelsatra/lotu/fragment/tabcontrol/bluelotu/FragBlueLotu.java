/*
 * Hosts the pages for one device channel inside a horizontal ScrollLayout. It picks which child
 * pages to build from the third byte of the channel's last stored Zigbee info: versions 2 and 4
 * add a purifier page and a remote page, and version 3 adds one remote page. setControlModel must
 * run before the view is created, because initFrag reads the channel bean and hands the control
 * model to each child. Device data comes in through readMsg or deviceOpenHeartMsg, is matched to
 * this channel by MAC ignoring case, and is passed to every child that exists. A handler loop
 * refreshes the page on screen every three seconds until the fragment is destroyed.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.widget.ScrollLayout;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.net.controller.OperateController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;

import java.net.InetAddress;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragBlueLotu extends BaseFragment {

    @InjectView(R.id.frag_main_scroll_layout)
    private ScrollLayout scrollLayout;

    private FragLotuPurifier fragLotuPurifier;
    private FragLotuPurifierV4 fragLotuPurifierV4;
    private FragLotuRemote fragLotuRemote;
    private FragLotuRemoteV3 fragLotuRemoteV3;
    private FragLotuRemoteV4 fragLotuRemoteV4;


    private int oldPri = -1;
    /**
     * Selects the page layout. It stays 0x02 when the stored info is missing or has fewer than
     * three bytes.
     */
    private byte version = 0x02;

    private ChannelBean channelBean;

    /**
     * Message 0 drives a self-rescheduling refresh: each run repaints the current page and posts
     * itself again 3000 ms later, from onCoreViewCreated until onDestroy removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshView();
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_blue_lotu, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("标题");
        this.setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        this.setTitleRightVisiable(true, "保存", null);
        initFrag();
        // Starts the refresh chain only after initFrag has added the child pages, so the first
        // tick has a page to ask for.
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void initFrag() {
        // Example: the info "A1B203" decodes to the bytes A1, B2, 03, so version becomes 3 and
        // only the V3 remote page is added, with scrolling turned off.
        String lastZigbeeInfo = channelBean.getLastZigbeeInfo();
        byte[] bytes = Utils.hexString2Bytes(lastZigbeeInfo);
        if (bytes != null && bytes.length > 2) {
            version = bytes[2];
        }
        // Versions 2 and 4 fill both containers, frag_blue_lotu_1 as screen 0 and frag_blue_lotu_2
        // as screen 1, and getCurFragment relies on that order; any other version adds no page.
        if (version == 2) {
            fragLotuPurifier = new FragLotuPurifier();
            // Children share this fragment's control model, so it must already be set when this
            // runs.
            fragLotuPurifier.setControlModel(controlModel);
            FragmentManager fragmentManager_1 = getChildFragmentManager();
            FragmentTransaction transation_1 = fragmentManager_1.beginTransaction();
            transation_1.add(R.id.frag_blue_lotu_1, fragLotuPurifier);
            transation_1.commit();


            fragLotuRemote = new FragLotuRemote();
            fragLotuRemote.setControlModel(controlModel);
            FragmentManager fragmentManager_2 = getChildFragmentManager();
            FragmentTransaction transation_2 = fragmentManager_2.beginTransaction();
            transation_2.add(R.id.frag_blue_lotu_2, fragLotuRemote);
            transation_2.commit();
            scrollLayout.setIsScroll(true);
        } else if (version == 3) {
            fragLotuRemoteV3 = new FragLotuRemoteV3();
            fragLotuRemoteV3.setControlModel(controlModel);
            FragmentManager fragmentManager_3 = getChildFragmentManager();
            FragmentTransaction transation_3 = fragmentManager_3.beginTransaction();
            transation_3.add(R.id.frag_blue_lotu_1, fragLotuRemoteV3);
            transation_3.commit();
            scrollLayout.setIsScroll(false);
        } else if (version == 4) {
            fragLotuPurifierV4 = new FragLotuPurifierV4();
            fragLotuPurifierV4.setControlModel(controlModel);
            FragmentManager fragmentManager_1 = getChildFragmentManager();
            FragmentTransaction transation_1 = fragmentManager_1.beginTransaction();
            transation_1.add(R.id.frag_blue_lotu_1, fragLotuPurifierV4);
            transation_1.commit();
            fragLotuRemoteV4 = new FragLotuRemoteV4();
            fragLotuRemoteV4.setControlModel(controlModel);
            FragmentManager fragmentManager_2 = getChildFragmentManager();
            FragmentTransaction transation_2 = fragmentManager_2.beginTransaction();
            transation_2.add(R.id.frag_blue_lotu_2, fragLotuRemoteV4);
            transation_2.commit();
            scrollLayout.setIsScroll(true);
        }
        // On each page switch the newly shown page is repainted at once instead of waiting for the
        // next three-second tick.
        scrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {

            @Override
            public void OnViewChange(int view) {
                getCurFragment().refreshView();
            }
        });

    }

    /**
     * Maps the version and the layout's current screen to the child being shown. It returns null
     * for a screen other than 0 or 1, or for an unknown version.
     */
    private BaseFragment getCurFragment() {
        BaseFragment baseFragment = null;
        //判断version 进行子多个view 的加载和控制

        if (version == 2) {
            switch (scrollLayout.getCurScreen()) {
                case 0:
                    baseFragment = fragLotuPurifier;
                    break;
                case 1:
                    baseFragment = fragLotuRemote;
                    break;
            }
        } else if (version == 3) {
            baseFragment = fragLotuRemoteV3;
        } else if (version == 4) {
            switch (scrollLayout.getCurScreen()) {
                case 0:
                    baseFragment = fragLotuPurifierV4;
                    break;
                case 1:
                    baseFragment = fragLotuRemoteV4;
                    break;
            }
        }
        return baseFragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks, title bar buttons included, are handled by the page currently on screen.
        getCurFragment().onClick(v);
    }

    /**
     * Only the children built for the current version are non-null, so the command reaches just
     * those. Each of them receives it, not only the visible one.
     */
    public void ReceiveControlCommand(int newPpri, String params) {
        if (fragLotuRemote != null) {
            fragLotuRemote.ReceiveControlCommand(newPpri, params);
        }
        if (fragLotuPurifier != null) {
            fragLotuPurifier.ReceiveControlCommand(newPpri, params);
        }
        if (fragLotuRemoteV3 != null) {
            fragLotuRemoteV3.ReceiveControlCommand(newPpri, params);
        }
        if (fragLotuRemoteV4 != null) {
            fragLotuRemoteV4.ReceiveControlCommand(newPpri, params);
        }
        if (fragLotuPurifierV4 != null) {
            fragLotuPurifierV4.ReceiveControlCommand(newPpri, params);
        }
    }


    @Override
    public void readMsg(Object msg) {
        try {
            // Reports for other devices are dropped by the MAC check below. Decode errors are
            // ignored, and exceptions are only printed.
            OperateController.decodeOpenZigbee(msg, new DecodeListener() {
                @Override
                public void onSuccess(Object object) {
                    Map<String, Object> objectMap = (Map<String, Object>) object;
                    String mac = objectMap.get("mac").toString();
                    int pri = (Integer) objectMap.get("pri");
                    String order = objectMap.get("order").toString();
                    if (!StringUtil.isEmpty(mac) && mac.toUpperCase().equals(channelBean.getDeviceMac().toUpperCase())) {
                        ReceiveControlCommand(pri, order);
                    }
                }

                @Override
                public void onError(Object object) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {
        // A page refreshes itself once its own view is made; until then it has nothing to repaint.
        BaseFragment curFragment = getCurFragment();
        if (curFragment != null && curFragment.getView() != null) {
            curFragment.refreshView();
        }
    }

    public void readMsg(Object msg, InetAddress address) {

    }

    public void deviceOpenHeartMsg(String mac, String customData) {
        LogUtils.e(TAG, "mac = [" + mac.toUpperCase() + "] channelBean.mac = [" + channelBean.getDeviceMac().toUpperCase() + "]");
        if (!StringUtil.isEmpty(mac) && mac.toUpperCase().equals(channelBean.getDeviceMac().toUpperCase())) {
            // customData is read as "pri,order". For example, "3,on" gives priority 3 and order
            // "on"; a non-numeric first field makes parseInt throw.
            String[] str = customData.toString().split(",");
            // A report with no user data gives "3," and so no order.
            if (str.length < 2) {
                return;
            }
            ReceiveControlCommand(Integer.parseInt(str[0]), str[1]);
        }
    }

    private ControlModel controlModel;

    public ControlModel getControlModel() {
        return controlModel;
    }

    @Override
    public void onDestroy() {
        // Stops the refresh chain so that no message runs against a destroyed fragment.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    public void setControlModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        // The bean from the model only supplies the MAC and channel number. The stored record for
        // that pair replaces it as the bean used from here on.
        this.channelBean = (ChannelBean) controlModel.getBean();
        this.channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(channelBean.getDeviceMac(), channelBean.getChannelNumber());
    }

}
