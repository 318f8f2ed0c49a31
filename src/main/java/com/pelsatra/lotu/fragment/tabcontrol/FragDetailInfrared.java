/*
 * Shows one sensor channel's reading. Channel 0 appears as temperature digits with ℃, channel 1 as
 * humidity digits with %, and channel 2 as an illumination description. Each has its own logo and
 * a header color from Utils.getBgColor. setControlModel supplies both the title and the channel,
 * so it must be called before the view is created. Each incoming message reloads the channel by
 * MAC and channel number from the ChannelManager and redraws through refreshStatus.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.net.InetSocketAddress;

import roboguice.inject.InjectView;

public class FragDetailInfrared extends BaseFragment {

    @InjectView(R.id.frag_detail_panel)
    private RelativeLayout headPanel;

    @InjectView(R.id.frag_detail_text)
    private RcTextView text;
    @InjectView(R.id.frag_detail_unit)
    private RcTextView unit;

    @InjectView(R.id.frag_detail_num_icon1)
    private ImageView num1Image;
    @InjectView(R.id.frag_detail_num_icon0)
    private ImageView num0Image;

    @InjectView(R.id.frag_detail_logo)
    private ImageView logo;

    /**
     * Taken from controlModel by setControlModel, and replaced with a fresh database copy when a
     * message arrives.
     */
    private ChannelBean channelBean;
    private ControlModel controlModel;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_datile_infrared, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Fixed title first, then replaced by the control's name when a control model is set.
        setTitle("传感器");
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, null);

        if (controlModel != null) {
            setTitle(controlModel.getName());
        }
        refreshStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.frag_detail_infrared_set_btn:
                // The settings page gets the channel bean rather than the control model.
                FragSetting fragSetting = new FragSetting();
                fragSetting.setChannelBean(channelBean);
                showFrag(fragSetting);
                break;
            default:
                break;
        }
    }

    /**
     * Draws up to two digits and hides the tens digit when it is 0, so 7 shows "7" and 25 shows
     * "2" and "5". A reading the two digit images can't hold (100 %, below zero) is shown as text.
     */
    public void setNum(int num) {
        if (num < 0 || num > 99) {
            num0Image.setVisibility(View.GONE);
            num1Image.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(String.valueOf(num));
            return;
        }

        int num0 = num / 10;
        int num1 = num % 10;

        if (num0 != 0) {
            num0Image.setImageResource(Utils.getNumIcon(num0));
            num0Image.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tens slot's space, so a single digit stays in
            // the units position.
            num0Image.setVisibility(View.INVISIBLE);
        }
        num1Image.setImageResource(Utils.getNumIcon(num1));
        num1Image.setVisibility(View.VISIBLE);
    }

    /**
     * Each case sets text and unit visibility itself, because an earlier out-of-range reading or
     * illumination display may have left the text showing or the digits hidden. setNum can still
     * switch back to text for an out-of-range value.
     */
    public void refreshStatus() {
        // 0表示温度，1表示湿度，2表示光照。
        switch (channelBean.getChannelNumber()) {
            case 0:
                text.setVisibility(View.GONE);
                unit.setVisibility(View.VISIBLE);
                unit.setText("℃");
                setNum(channelBean.getTemperature());
                logo.setImageResource(R.mipmap.img_wenduji);
                break;
            case 1:
                text.setVisibility(View.GONE);
                unit.setVisibility(View.VISIBLE);
                unit.setText("%");
                setNum(channelBean.getHimudity());
                logo.setImageResource(R.mipmap.img_shiduji);
                break;
            case 2:
                text.setVisibility(View.VISIBLE);
                unit.setVisibility(View.GONE);
                num0Image.setVisibility(View.GONE);
                num1Image.setVisibility(View.GONE);
                text.setText(Utils.getSunDsc(channelBean.getIllumination()));
                logo.setImageResource(R.mipmap.img_guangzhao);
                break;
            // Other channel numbers change no views, but the header color below is still applied.
            default:
                break;
        }
        headPanel.setBackgroundColor(getResources().getColor(Utils.getBgColor(channelBean.getChannelNumber())));
    }

    @Override
    public void readMsg(Object msg) {
        try {
            String mac = channelBean.getDeviceMac();
            int channelNum = channelBean.getChannelNumber();
            // If the lookup returns null, the old bean is kept and the page is still redrawn.
            ChannelBean tempBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, channelNum);
            if (tempBean != null) {
                channelBean = tempBean;
            }
            refreshStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readMsg(Object object, InetSocketAddress inetSocketAddress) {
        try {
            String mac = channelBean.getDeviceMac();
            int channelNum = channelBean.getChannelNumber();
            // Same reload as readMsg(Object), for messages that carry a sender address.
            ChannelBean tempBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, channelNum);
            if (tempBean != null) {
                channelBean = tempBean;
            }
            refreshStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ControlModel getControlModel() {
        return controlModel;
    }

    public void setControlModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        // The control model's bean is cast to ChannelBean; controlModel must not be null here.
        this.channelBean = (ChannelBean) controlModel.getBean();
    }

}
