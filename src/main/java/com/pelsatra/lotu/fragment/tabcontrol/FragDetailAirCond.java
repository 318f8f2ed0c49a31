/*
 * Drives an air conditioner through its infrared remote. The page draws temperature digits, wind
 * level, mode and power from the ArcStateBean cached on infraredBean, and each button sends an
 * operation code with a target value through OperateController. Clicks never change the display
 * themselves. Redrawing happens only when a message arrives: the readMsg methods reload the state
 * from the ArcStateManager by control id and call refData. setInfraredBean must be called before
 * the view is created, because the title and every click read it.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.OperateController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.net.InetSocketAddress;

/**
 * 空调控制页面
 *
 */
public class FragDetailAirCond extends BaseFragment {

    /**
     * Its ArcStateBean is the last known air conditioner state and is replaced with a fresh
     * database copy on each incoming message.
     */
    private InfraredBean infraredBean;

    /**
     * Kept from onCoreCreateView so initView can look up child views.
     */
    private View view;
    private ImageView iv_num1;// 数字1
    private ImageView iv_num2;// 数字2
    private ImageView iv_model;// 当前模式图标
    private ImageView iv_wind0;//风速状态图标1
    private ImageView iv_wind1;//风速状态图标2
    private ImageView iv_wind2;//风速状态图标3
    private ImageView iv_switch;//开关状态图标
    /**
     * Holds the four center buttons, which are looked up inside it rather than in the whole page.
     */
    private View centerView;
    private LinearLayout ll_center1;
    private LinearLayout ll_center2;
    private LinearLayout ll_center3;
    private LinearLayout ll_center4;
    /**
     * Shown instead of the three wind icons when the wind value is 1.
     */
    private RcTextView tv_autowind;


    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_datile_aircond, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Falls back to a fixed title when the remote has no name.
        if (StringUtil.isEmpty(infraredBean.getName())) {
            setTitle("遥控器");
        } else {
            setTitle(infraredBean.getName());
        }

        setTitleLeftVisiable(true, "返回",
                getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, null);

        initView();
    }

    private void initView() {
        centerView = view.findViewById(R.id.ib_center_switch);
        ll_center1 = (LinearLayout) centerView
                .findViewById(R.id.ll_hardware_center1);
        ll_center2 = (LinearLayout) centerView
                .findViewById(R.id.ll_hardware_center2);
        ll_center3 = (LinearLayout) centerView
                .findViewById(R.id.ll_hardware_center3);
        ll_center4 = (LinearLayout) centerView
                .findViewById(R.id.ll_hardware_center4);

        RcTextView tv_center1 = (RcTextView) centerView
                .findViewById(R.id.tv_hardware_center1);
        RcTextView tv_center2 = (RcTextView) centerView
                .findViewById(R.id.tv_hardware_center2);
        RcTextView tv_center3 = (RcTextView) centerView
                .findViewById(R.id.tv_hardware_center3);
        RcTextView tv_center4 = (RcTextView) centerView
                .findViewById(R.id.tv_hardware_center4);

        // Labels are set in code: wind speed, temperature up, mode, temperature down, matching the
        // click cases for center1 to center4.
        tv_center1.setText("风速");
        tv_center2.setText("温度+");
        tv_center3.setText("模式");
        tv_center4.setText("温度-");

        // The fragment itself is the listener, so all taps go through onClick.
        ll_center1.setOnClickListener(this);
        ll_center2.setOnClickListener(this);
        ll_center3.setOnClickListener(this);
        ll_center4.setOnClickListener(this);

        iv_num1 = (ImageView) view.findViewById(R.id.iv_center_num1);
        iv_num2 = (ImageView) view.findViewById(R.id.iv_center_num2);
        iv_model = (ImageView) view.findViewById(R.id.iv_center_model);
        iv_wind0 = (ImageView) view.findViewById(R.id.iv_center_wind0);
        iv_wind1 = (ImageView) view.findViewById(R.id.iv_center_wind1);
        iv_wind2 = (ImageView) view.findViewById(R.id.iv_center_wind2);
        tv_autowind = (RcTextView) view.findViewById(R.id.tv_center_autowind);

        iv_switch = (ImageView) view.findViewById(R.id.iv_center_switch);
        iv_switch.setOnClickListener(this);

        // Runs last, because it writes into the views found above.
        refData();

    }

    private void refData() {
        // With no state loaded yet, nothing is drawn and the views keep their layout defaults.
        if (infraredBean != null && infraredBean.getArcStateBean() != null) {
            setNum(infraredBean.getArcStateBean().getTemperature());
            changeWindView(infraredBean.getArcStateBean().getWindCapacity());
            changeModelView(infraredBean.getArcStateBean().getModel());
            int swithchButton = infraredBean.getArcStateBean().getSwitchData();
            changeSwichData(swithchButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per tap; each control case skips when it is null, so no request is sent before
        // any state is known.
        ArcStateBean arcStateBean = infraredBean.getArcStateBean();
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.iv_center_switch:
                if (arcStateBean != null) {
                    // Operation 1 toggles power: current 0 sends 1, anything else sends 0.
                    operateAircond(1, arcStateBean.getSwitchData() == 0 ? 1 : 0);
                }

                break;
            case R.id.ll_hardware_center1:
                if (arcStateBean != null) {
                    // Operation 3 cycles wind through 1 to 4, e.g. 4 becomes 5 and wraps to 1, the
                    // same range changeWindView draws.
                    int windVal = arcStateBean.getWindCapacity();
                    windVal++;
                    if (windVal > 4) {
                        windVal = 1;
                    }
                    operateAircond(3, windVal);
                }

                break;
            case R.id.ll_hardware_center2:
                if (arcStateBean != null) {
                    // Operation 6 raises the temperature up to 30: at 29 it sends 30, while at 30
                    // the next value 31 only shows a toast and sends nothing.
                    int temp = arcStateBean.getTemperature();
                    temp++;
                    if (temp > 30) {
                        LsToast.show("空调最高温度设置为30摄氏度！");
                    } else {
                        operateAircond(6, temp);
                    }
                }

                break;
            case R.id.ll_hardware_center3:
                if (arcStateBean != null) {
                    // Operation 2 cycles mode through 1 to 5, one value for each of the five icons
                    // in changeModelView.
                    int model = arcStateBean.getModel();
                    model++;
                    if (model > 5) {
                        model = 1;
                    }
                    operateAircond(2, model);
                }

                break;
            case R.id.ll_hardware_center4:
                if (arcStateBean != null) {
                    // Operation 7 lowers the temperature down to 19: at 20 it sends 19, while at
                    // 19 the next value 18 only shows a toast.
                    int temp = arcStateBean.getTemperature();
                    temp--;
                    if (temp < 19) {
                        LsToast.show("空调最低温度设置为19摄氏度！");
                    } else {
                        operateAircond(7, temp);
                    }
                }

                break;
            case R.id.ib_hardware_plan:
                // The schedule and settings pages get the same infraredBean, so they act on this
                // remote.
                FragSetTime fragSetTime = new FragSetTime();
                fragSetTime.setInfraredBean(infraredBean);
                showFrag(fragSetTime);
                break;
            case R.id.ib_hardware_set:
                FragSetting fragSetting = new FragSetting();
                fragSetting.setInfraredBean(infraredBean);
                showFrag(fragSetting);
                break;
            default:
                break;
        }
    }

    private void setNum(int num) {
        // Splits the value into tens and units for two digit images, e.g. 26 draws 2 and 6.
        int num1 = num / 10;
        int num2 = num % 10;

        iv_num1.setImageResource(Utils.getNumIcon(num1));
        iv_num2.setImageResource(Utils.getNumIcon(num2));

    }

    /**
     * 主要用来改变风速状态的图标
     *
     * @param wind
     */
    private void changeWindView(int wind) {
        // Wind 1 shows the text instead of the icons; 2 to 4 light icon 0 to 2 through
        // showWindView. Other values leave the views as they were.
        if (wind == 1) {
            iv_wind0.setVisibility(View.GONE);
            iv_wind1.setVisibility(View.GONE);
            iv_wind2.setVisibility(View.GONE);
            tv_autowind.setVisibility(View.VISIBLE);
        } else if (wind == 2) {
            showWindView(wind - 1);
        } else if (wind == 3) {
            showWindView(wind - 1);
        } else if (wind == 4) {
            showWindView(wind - 1);
        }
    }

    private void showWindView(int innerIndex) {
        tv_autowind.setVisibility(View.GONE);
        iv_wind0.setVisibility(View.VISIBLE);
        iv_wind1.setVisibility(View.VISIBLE);
        iv_wind2.setVisibility(View.VISIBLE);

        // All three icons are reset to off first, so a previously lit level does not stay on.
        iv_wind0.setImageResource(R.mipmap.icon_center_windoff);
        iv_wind2.setImageResource(R.mipmap.icon_center_windoff);
        iv_wind1.setImageResource(R.mipmap.icon_center_windoff);

        if (innerIndex == 1) {
            iv_wind0.setImageResource(R.mipmap.icon_center_windon);
        } else if (innerIndex == 2) {
            iv_wind1.setImageResource(R.mipmap.icon_center_windon);
        } else if (innerIndex == 3) {
            iv_wind2.setImageResource(R.mipmap.icon_center_windon);
        }
    }

    /**
     * 改变模式的图标
     *
     * @param model
     */
    private void changeModelView(int model) {
        int[] id_model = {R.mipmap.icon_center_auto,
                R.mipmap.icon_center_cold, R.mipmap.icon_center_wet,
                R.mipmap.icon_center_wind, R.mipmap.icon_center_hot};
        if (iv_model == null) return;
        // Mode 1 to 5 maps to array index 0 to 4; any other value leaves the current icon
        // unchanged.
        if (model >= 1 && model - 1 < id_model.length) {
            iv_model.setImageResource(id_model[model - 1]);
        }
    }

    /**
     * 改变开关的状态图标
     *
     * @param switchData
     */
    private void changeSwichData(int switchData) {
        // 0 draws the pressed power image and any other value the plain one.
        if (switchData == 0) {
            iv_switch.setImageResource(R.mipmap.power_on_pressed);
        } else {
            iv_switch.setImageResource(R.mipmap.power_on);
        }
    }

    /**
     * Only sends the request; the display follows once a reply or state message reaches readMsg.
     */
    private void operateAircond(int airCondIndex, int numTag) {
        OperateController.operateAircondRequest(infraredBean, airCondIndex,
                numTag);
    }

    /**
     * Called without a raw reply; it reloads state by control id and redraws.
     */
    @Override
    public void readMsg(Object... msg) {
        try {
            ArcStateBean arcStateBean = ManagerFactory
                    .getArcStateManager().getObjectById(infraredBean.getControlId());
            infraredBean.setArcStateBean(arcStateBean);
            refData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void readMsg(Object object) {
        try {
            // Only this overload decodes a reply. On success it reloads state and redraws; on
            // error it just closes the dialog, so the display keeps the old state.
            OperateController.operateAircondResponse(object,
                    new DecodeListener() {

                        @Override
                        public void onSuccess(Object msg) {
                            closeProgressAllDialog();
                            ArcStateBean arcStateBean = ManagerFactory
                                    .getArcStateManager().getObjectById(
                                            infraredBean.getControlId());
                            infraredBean.setArcStateBean(arcStateBean);
                            refData();
                        }

                        @Override
                        public void onError(Object msg) {
                            closeProgressAllDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles messages that carry a sender address the same way, by reloading and redrawing.
     */
    public void readMsg(Object object, InetSocketAddress inetSocketAddress) {
        try {
            ArcStateBean arcStateBean = ManagerFactory
                    .getArcStateManager().getObjectById(infraredBean.getControlId());
            infraredBean.setArcStateBean(arcStateBean);
            refData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InfraredBean getInfraredBean() {
        return infraredBean;
    }

    public void setInfraredBean(InfraredBean infraredBean) {
        this.infraredBean = infraredBean;
    }

}
