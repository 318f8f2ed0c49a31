/*
 * Drives a remote-control screen for one device channel. It keeps a byte buffer of the last known
 * device state, changes single bytes of it when buttons are pressed, and sends the whole buffer as
 * a hex string through WebController. Incoming status strings come either from the channel's
 * stored last info when the view is created or from ReceiveControlCommand. They are decoded back
 * into the same buffer and into the views, so the screen changes only when status arrives, not
 * when a button is pressed. setControlModel has to run before the view is created, because
 * channelBean feeds both the first decode and the online check.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.Action;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.net.controller.WebController;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.util.WifiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 蓝莲产品的遥控界面
 */
public class FragLotuRemote extends BaseFragment
{
    @InjectView(R.id.frag_lotu_remote_offline_layout)
    private RelativeLayout layoutOffline;
    @InjectView(R.id.frag_lotu_remote_fengsu_layout)
    private RelativeLayout layoutFengsu;

    @InjectView(R.id.frag_lotu_remote_btn_power)
    private ImageButton btnPower;

    @InjectView(R.id.frag_lotu_remote_btn_sleep)
    private ImageButton btnSleep;

    @InjectView(R.id.frag_lotu_remote_btn_chaoqiang)
    private ImageButton btnChaoqiang;

    @InjectView(R.id.frag_lotu_remote_text)
    private TextView pmTextView;
    @InjectView(R.id.frag_lotu_remote_notext)
    private TextView pmTextViewNo;
    @InjectView(R.id.frag_lotu_remote_fengsu)
    private TextView fengLiang;
    @InjectView(R.id.frag_lotu_remote_fengsu_btn_jia)
    private ImageButton fengsuBtnAdd;
    @InjectView(R.id.frag_lotu_remote_fengsu_btn_jian)
    private ImageButton fengsuBtnJian;
    @InjectView(R.id.frag_lotu_remote_fengsu_btn_text)
    private ImageButton fengsuBtnText;

    @InjectView(R.id.frag_lotu_remote_sleep_panel)
    private LinearLayout sleepPanel;
    @InjectView(R.id.frag_lotu_remote_sleep_panel_icon)
    private ImageView sleepIcon;

    @InjectView(R.id.frag_lotu_remote_fengsu_panel)
    private LinearLayout fengsuPanel;
    @InjectView(R.id.frag_lotu_remote_fengsu_panel_icon)
    private ImageView fengsuIcon;

    @InjectView(R.id.frag_lotu_remote_nuanfeng_panel)
    private LinearLayout chaoqiangPanel;
    @InjectView(R.id.frag_lotu_remote_nuanfeng_panel_icon)
    private ImageView chaoqiangIcon;

    /**
     * Priority of the last accepted pushed status. It starts at -1 and is replaced each time
     * Utils.isNeedUpdateByPri accepts a new one.
     */
    private int oldPri = -1;
    /**
     * Command buffer that mirrors the device state. Index 7 is power, offset+7 is sleep, offset+8
     * is chaoqiang and offset+9 is the gear byte, 1 to 5. It stays null until onCoreViewCreated
     * fills it.
     */
    private byte[] orderBytes = null;
    /**
     * Zero-based index into LIANG for the last decoded gear. For example, DANG3 gives 2, and
     * LIANG[2] is 100. A gear byte that matches no case leaves the previous index in place.
     */
    private int curDang = 0;
    /**
     * Passed both to Utils.getLotuBytes, to build the buffer, and to the scene screen.
     */
    private byte version = 2;// 版本号

    public final static byte DANG1 = 0x01;
    public final static byte DANG2 = 0x02;
    public final static byte DANG3 = 0x03;
    public final static byte DANG4 = 0x04;
    public final static byte DANG5 = 0x05;
    @Deprecated
    public final static byte DANG6 = 0x06;

    private ChannelBean channelBean;
    /**
     * 指令字节中睡眠、超强、风速等字段的偏移量
     */
    public static int offset = 2;

    /**
     * The step handlers index this with the gear value itself. DANG[v] equals v+1 and DANG[v-2]
     * equals v-1, so a gear byte between 1 and 5 steps to its neighbour.
     */
    public final static byte[] DANG = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 };

    private final static int LIANGSleep = 0;
    private final static int LIANGChaoqiang = 180;
    /**
     * Airflow text for each gear, indexed by curDang. In sleep the text is "0" and in chaoqiang it
     * is "180", the same numbers that LIANGSleep and LIANGChaoqiang hold.
     */
    private final static int[] LIANG = { 60, 80, 100, 120, 150 };

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_lotu_remote, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState)
    {
        setTitle("");
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(true, "", getResources().getDrawable(R.mipmap.icon_moshi));
        // The buffer is built before decode runs, because decode writes the reported state into
        // it.
        orderBytes = Utils.getLotuBytes(version);
        if (channelBean != null)
        {
            decode(channelBean.getLastZigbeeInfo());
        }
    }

    /**
     * Timestamp shared by sendOrder and decode. It is used only to log the milliseconds between
     * consecutive sends and receives.
     */
    long time = 0l;

    @Override
    public void onClick(View v)
    {
        try
        {
            // The back and scene buttons work without a connectivity check. Every other button
            // first passes diviceIsOnLine, which may also update channelBean's state.
            if (v.getId() == R.id.app_left || v.getId() == R.id.app_right || diviceIsOnLine())
            {
                switch (v.getId())
                {
                    case R.id.app_left:
                        onBack();
                        break;
                    case R.id.app_right:
                        // The scene screen receives the same control model and protocol version as
                        // this screen.
                        FragLotuScene fragLotuScene = new FragLotuScene();
                        fragLotuScene.setControlModel(controlModel);
                        fragLotuScene.setCurVersion(version);
                        showFrag(fragLotuScene);
                        break;
                    case R.id.frag_lotu_remote_btn_power:
                        // Only an exact 1 counts as on, so any other value toggles to 1.
                        if (orderBytes[7] == 1)
                        {
                            orderBytes[7] = 0;
                        }
                        else
                        {
                            orderBytes[7] = 1;
                        }
                        sendOrder(orderBytes);
                        break;
                    case R.id.frag_lotu_remote_btn_sleep:
                        // Sleep and chaoqiang are kept exclusive. Turning one on clears the other,
                        // while turning one off leaves the other untouched.
                        if (orderBytes[offset + 7] == 0)
                        {
                            orderBytes[offset + 7] = 1;
                            orderBytes[offset + 8] = 0;
                        }
                        else
                        {
                            orderBytes[offset + 7] = 0;
                        }
                        sendOrder(orderBytes);
                        break;
                    case R.id.frag_lotu_remote_btn_chaoqiang:
                        if (orderBytes[offset + 8] == 0)
                        {
                            orderBytes[offset + 8] = 1;
                            orderBytes[offset + 7] = 0;
                        }
                        else
                        {
                            orderBytes[offset + 8] = 0;
                        }
                        sendOrder(orderBytes);
                        break;
                    case R.id.frag_lotu_remote_fengsu_btn_jian:
                        // Lowering the speed is ignored in sleep, and at gear 1 nothing is sent.
                        if (orderBytes[offset + 7] != 1)
                        {
                            if (orderBytes[offset + 8] == 1)
                            {
                                // 超强档情况下，降到五档
                                orderBytes[offset + 8] = 0;
                                orderBytes[offset + 9] = DANG[4];
                                sendOrder(orderBytes);
                                break;
                            }
                            if (orderBytes[offset + 9] > DANG[0])
                            {
                                // 大于一档情况
                                // The next gear is taken from the gear byte itself, as in
                                // FragLotuRemoteV4.
                                orderBytes[offset + 9] = DANG[orderBytes[offset + 9] - 2];
                                sendOrder(orderBytes);
                            }
                        }
                        break;
                    case R.id.frag_lotu_remote_fengsu_btn_jia:
                        // Raising the speed is ignored in chaoqiang, and gear 5 does not step up
                        // into chaoqiang. From sleep, it lands on gear 1.
                        if (orderBytes[offset + 8] != 1)
                        {
                            if (orderBytes[offset + 7] == 1)
                            {
                                // 睡眠档情况下，升到一档
                                orderBytes[offset + 7] = 0;
                                orderBytes[offset + 9] = DANG[0];
                                sendOrder(orderBytes);
                                break;
                            }
                            if (orderBytes[offset + 9] < DANG[4])
                            {
                                // 小于五档情况
                                orderBytes[offset + 9] = DANG[orderBytes[offset + 9]];
                                sendOrder(orderBytes);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            else
            {
                LsToast.show("设备已离线");
            }

        }
        catch (Exception e)
        {
            // Any exception in a handler, such as a gear byte outside the DANG range, is only
            // printed to the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * A channel with any state other than 0 is treated as online without a check. For state 0, it
     * counts as online only on Wi-Fi with a UDP device record matched by the upper-cased MAC,
     * whose first entry was heard within udpIntervalSecond seconds. For example, a 10-second
     * interval allows up to 9,999 ms since the last receive. A recent receive also flips
     * channelBean to state 1.
     */
    private boolean diviceIsOnLine()
    {
        boolean isOnLine = true;
        if (channelBean.getState() == 0)
        {
            Map<String, Object> mapQuery = new HashMap<String, Object>();
            mapQuery.put("mac", channelBean.getDeviceMac().toUpperCase());
            List<UdpDeviceBean> udpDeviceBeans = ManagerFactory.getUdpDeviceManager().getListByParams(mapQuery);

            if (WifiUtils.isWifiConnected() && udpDeviceBeans != null && udpDeviceBeans.size() > 0)
            {
                long curTime = System.currentTimeMillis();
                if (curTime - udpDeviceBeans.get(0).getLastReceiveTime() < RuicherConfig.udpIntervalSecond * 1000)
                {
                    channelBean.setState(1);
                    isOnLine = true;
                }
                else
                {
                    channelBean.setState(0);
                    isOnLine = false;
                	LsToast.show("设备已离线");
                }
            }
            else
            {
	            	isOnLine = false;
            	LsToast.show("设备已离线");
            }

        }

        return isOnLine;
    }

    /**
     * Sends the entire buffer, not just the changed byte, so every field has to hold the current
     * device value. The time since the last send or receive is only logged.
     */
    private void sendOrder(byte[] bytes)
    {
        byte dang = bytes[offset + 9];
        long curTime = System.currentTimeMillis();
        long time2 = curTime - time;
        time = curTime;
        LogUtils.e(TAG, "lanlian#######发送指令 dang = " + dang + " 距离上次时间：" + time2 + "毫秒");
        String order = StringUtil.bytesToHexString(bytes);
        WebController.operateOpenDevice(channelBean.getDeviceMac(), order);
    }

    /**
     * Disables every control except power, so no sleep, chaoqiang or speed change can be sent
     * while the device is off.
     */
    private void powerOffView()
    {
        pmTextViewNo.setVisibility(View.VISIBLE);
        fengLiang.setVisibility(View.INVISIBLE);
        pmTextView.setVisibility(View.INVISIBLE);

        fengsuPanel.setVisibility(View.INVISIBLE);
        chaoqiangPanel.setVisibility(View.INVISIBLE);

        btnPower.setImageResource(R.mipmap.img_yaokong_butto_kaiguan_off);
        btnSleep.setImageResource(R.mipmap.img_yaokong_butto_sleep_off);
        btnSleep.setEnabled(false);
        btnChaoqiang.setImageResource(R.mipmap.chaoqiang_icon_unselect);
        btnChaoqiang.setEnabled(false);

        fengsuBtnJian.setImageResource(R.mipmap.img_yaokong_button_jian_off);
        fengsuBtnJian.setEnabled(false);
        fengsuBtnText.setImageResource(R.mipmap.img_yaokong_button_text_off);
        fengsuBtnText.setEnabled(false);
        fengsuBtnAdd.setImageResource(R.mipmap.img_yaokong_button_add_off);
        fengsuBtnAdd.setEnabled(false);
    }

    /**
     * Restores the images and re-enables the controls that powerOffView disabled.
     */
    private void powerOnView()
    {
        pmTextViewNo.setVisibility(View.INVISIBLE);
        fengLiang.setVisibility(View.VISIBLE);
        pmTextView.setVisibility(View.VISIBLE);

        fengsuPanel.setVisibility(View.VISIBLE);
        chaoqiangPanel.setVisibility(View.VISIBLE);

        btnPower.setImageResource(R.drawable.button_yaokong_kaiguan);
        btnSleep.setImageResource(R.drawable.button_yaokong_sleep);
        btnSleep.setEnabled(true);
        btnChaoqiang.setImageResource(R.drawable.button_yaokong_feng);
        btnChaoqiang.setEnabled(true);

        fengsuBtnJian.setImageResource(R.drawable.button_yaokong_jian);
        fengsuBtnJian.setEnabled(true);
        fengsuBtnText.setImageResource(R.mipmap.img_yaokong_button_nuanfeng_select);
        fengsuBtnText.setEnabled(true);
        fengsuBtnAdd.setImageResource(R.drawable.button_yaokong_add);
        fengsuBtnAdd.setEnabled(true);
    }

    /**
     * Parses a hex status string. Empty input, and any frame whose byte 6 is not 0x01, change
     * nothing. Power, sleep, chaoqiang and gear are copied into orderBytes, so the next button
     * press starts from the reported state, and then the icons, airflow text and PM value are
     * refreshed.
     */
    private void decode(final String params)
    {
        if (!StringUtil.isEmpty(params))
        {
            Action action = new Action();
            action.setType("hardware");
            action.setOrder(params);
            action.setBytes(Utils.hexString2Bytes(params));

            switch (action.getBytes()[6])
            {
                case (byte) 0x01:
                    // 开关状态
                    switch (action.getBytes()[7])
                    {
                        case (byte) 0x00:
                            // Power values other than 0x00 and 0x01 leave both the buffer byte and
                            // the layout unchanged.
                            orderBytes[7] = (byte) 0x00;
                            powerOffView();
                            break;
                        case (byte) 0x01:
                            orderBytes[7] = (byte) 0x01;
                            powerOnView();
                            break;
                        default:
                            break;
                    }
                    // Set when sleep or chaoqiang is on, so that their fixed airflow text is not
                    // overwritten by the gear value below.
                    boolean sleepOrChaoqiang = false;
                    orderBytes[offset + 7] = action.getBytes()[offset + 7];
                    if (orderBytes[offset + 7] == 0x00)
                    {
                        sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
                    }
                    else
                    {
                        fengLiang.setText("0");
                        sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep);
                        sleepOrChaoqiang = true;
                    }

                    orderBytes[offset + 8] = action.getBytes()[offset + 8];
                    if (orderBytes[offset + 8] == 0x00)
                    {
                        chaoqiangIcon.setImageResource(R.mipmap.qiang_logo_selected);
                    }
                    else
                    {
                        fengLiang.setText("180");
                        chaoqiangIcon.setImageResource(R.mipmap.qiang_logo);
                        sleepOrChaoqiang = true;
                    }
                    orderBytes[offset + 9] = action.getBytes()[offset + 9];
                    LogUtils.e(TAG, "蓝莲风速：" + orderBytes[offset + 9]);
                    switch (orderBytes[offset + 9])
                    {
                        case DANG1:
                            curDang = 0;
                            LogUtils.e(TAG, "蓝莲风速：一档");
                            fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_01);
                            break;
                        case DANG2:
                            curDang = 1;
                            LogUtils.e(TAG, "蓝莲风速：二档");
                            fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_02);
                            break;
                        case DANG3:
                            curDang = 2;
                            LogUtils.e(TAG, "蓝莲风速：三档");
                            fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_03);
                            break;
                        case DANG4:
                            curDang = 3;
                            LogUtils.e(TAG, "蓝莲风速：四档");
                            fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_04);
                            break;
                        case DANG5:
                            curDang = 4;
                            LogUtils.e(TAG, "蓝莲风速：五档");
                            fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_05);
                            break;
                        default:
                            break;
                    }
                    if (!sleepOrChaoqiang)
                    {
                        fengLiang.setText("" + LIANG[curDang]);
                    }

                    // The PM value is built from two bytes placed in reverse order, offset+11
                    // first and then offset+10, and StringUtil.byteToInt converts them.
                    byte[] pm25Bytes = new byte[2];
                    pm25Bytes[0] = action.getBytes()[offset + 11];
                    pm25Bytes[1] = action.getBytes()[offset + 10];
                    int pm = StringUtil.byteToInt(pm25Bytes);
                    pmTextView.setText("" + pm);

                    // Logs the received gear and the interval since the last send or receive,
                    // sharing the time field with sendOrder.
                    byte dang = action.getBytes()[offset + 9];
                    long curTime = System.currentTimeMillis();
                    long time2 = curTime - time;
                    time = curTime;
                    LogUtils.e(TAG, "lanlian       接受指令 dang = " + dang + " 距离上次时间：" + time2 + "毫秒");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 方法描述：接收到主机上传的数据
     * 
     * @param newPpri
     *            优先级
     * @param params
     *            上传的数据参数
     */
    public void ReceiveControlCommand(int newPpri, final String params)
    {
        // Pushed status is decoded only when the priority check accepts it. The accepted priority
        // then becomes the baseline for the next call.
        boolean isUpdate = Utils.isNeedUpdateByPri(newPpri, oldPri);
        if (isUpdate)
        {
            oldPri = newPpri;
            // decode changes views, so it is posted to the UI thread through the hosting activity.
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    decode(params);
                }
            });
        }
    }

    @Override
    public void refreshView()
    {
        if (channelBean != null)
        {
            ChannelBean cb = ManagerFactory.getChannelManager()
                    .getChannelBeanByMacNum(channelBean.getDeviceMac(), channelBean.getChannelNumber());
            if (cb != null)
            {
                this.channelBean = cb;
                if (channelBean.getState() == 0)
                {
                    layoutOffline.setVisibility(View.VISIBLE);
                    layoutFengsu.setVisibility(View.INVISIBLE);
                }
                else if (channelBean.getState() == 1)
                {
                    layoutOffline.setVisibility(View.INVISIBLE);
                    layoutFengsu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private ControlModel controlModel;

    public ControlModel getControlModel()
    {
        return controlModel;
    }

    /**
     * The model's bean is cast to ChannelBean and drives every device lookup in this screen. It
     * has to be set before the view is created for the first decode to happen.
     */
    public void setControlModel(ControlModel controlModel)
    {
        this.controlModel = controlModel;
        this.channelBean = (ChannelBean) controlModel.getBean();
    }

}
