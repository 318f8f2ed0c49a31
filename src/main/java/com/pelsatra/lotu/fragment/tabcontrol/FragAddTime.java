/*
 * Lets the user create a new scheduled plan, or edit an existing one, for either a device channel
 * or an infrared controller, and sends it to the server. The caller injects a ChannelBean or an
 * InfraredBean, and optionally a PlanBean, through the setters before the view is created. A null
 * plan means a new plan with default values; a non-null plan means edit mode, reloaded from the
 * plan manager. onClick opens lazily built picker dialogs, whose listeners write straight into
 * planBean, arcStateBean and the label views. save() reads those labels back, checks them, and
 * calls TabControlController.addPlanRequest. The server reply arrives through readMsg.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.dialog.Dialog_TwoPickerView;
import com.pelsatra.lotu.dialog.PickerViewDialog;
import com.pelsatra.lotu.dialog.RcChangeNameDialog;
import com.pelsatra.lotu.dialog.RcChooseDialog;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 添加定时
 */
public class FragAddTime extends BaseFragment {

    /**
     * Exactly one of channelBean and infraredBean is expected to be set. Each branch below tests
     * channelBean for null and otherwise dereferences infraredBean.
     */
    private ChannelBean channelBean;
    /**
     * A null value when the view is created means a new plan is being added; a non-null value
     * switches the fragment into edit mode.
     */
    private PlanBean planBean;
    private InfraredBean infraredBean;
    /**
     * Built on first use and reused afterwards, so earlier selections stay in the dialog between
     * openings.
     */
    private RcChooseDialog chooseCycle, chooseAction;
    //红外遥控器时，开启情况下的模式；温度；风速
    private List<String> listModel = new ArrayList<String>();
    /**
     * Index i holds the wind label for windCapacity value i + 1, for example index 0 is automatic
     * for value 1.
     */
    private List<String> listAir = new ArrayList<String>();
    /**
     * Filled with the labels 19℃ to 30℃ the first time the temperature picker opens.
     */
    private List<String> listTemper = new ArrayList<String>();
    /**
     * Built lazily in onClick; each confirm listener maps the chosen label to a numeric
     * arcStateBean value.
     */
    private PickerViewDialog modelDialog, temperDialog, airDialog;
    @InjectView(R.id.frag_add_time_name_text)
    private RcTextView nameText;
    @InjectView(R.id.frag_add_time_start_time_text)
    private RcTextView startTimeText;
    @InjectView(R.id.frag_add_time_end_time_text)
    private RcTextView endTimeText;
    @InjectView(R.id.frag_add_time_action_airvolume)
    private RelativeLayout layoutAirvolume;
    @InjectView(R.id.frag_add_time_action_model)
    private RelativeLayout layoutModel;
    @InjectView(R.id.frag_add_time_action_temperature)
    private RelativeLayout layoutTemperature;
    @InjectView(R.id.frag_add_time_cycle_text)
    private RcTextView cycleText;
    @InjectView(R.id.frag_add_time_action_text)
    private RcTextView actionText;
    @InjectView(R.id.frag_add_time_action_model_text)
    private TextView modelText;
    @InjectView(R.id.frag_add_time_action_airvolume_text)
    private TextView airvolumeText;
    @InjectView(R.id.frag_add_time_action_temperature_text)
    private TextView temperatureText;
    /**
     * Collects the mode, wind and temperature picked for an infrared "on" plan. save() attaches it
     * to the plan only when no channel is set.
     */
    private ArcStateBean arcStateBean = new ArcStateBean();//红外遥控器开启情况下的状态
    private RcChangeNameDialog rcChangeNameDialog;
    /**
     * Both dialogs share the num1 and num2 lists, so those lists must be filled before either
     * dialog is opened.
     */
    private Dialog_TwoPickerView startDialog, endDialog;//开始时间和结束时间选择
    /**
     * Zero-padded hour labels "00"…"23" and minute labels "00"…"59", used as the picker columns.
     */
    private List<String> num1, num2;
    /**
     * Each is created together with its dialog and then mutated on every confirm. startTime being
     * non-null is one of save()'s checks for a new plan.
     */
    private Calendar startTime, endTime;
    private boolean isUpdate = false;//是否修改定时

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_time, null);
        return view;
    }

    /**
     * Decides between add mode and edit mode from planBean, fills the labels to match, and then
     * builds the hour and minute lists used by the time pickers.
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("添加定时");
        setTitleLeftVisiable(true, "返回",
                getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(true, "保存", null);
        if (planBean == null) {//新增
            isUpdate = false;
            planBean = new PlanBean();
            // Filters existing plans either by infrared control id or by channel id, so the
            // suggested name counts only this target's plans.
            Map<String, Object> map = new HashMap<String, Object>();
            if (channelBean == null) {
                map.put("infraredId",
                        infraredBean.getControlId());
            } else {
                map.put("cid", channelBean.getId());
            }
            List<PlanBean> listPlan = ManagerFactory
                    .getPlanManager().getListByParams(
                            map);
            String name = "";
            if (channelBean == null) {
                name += infraredBean.getName();
            } else {
                name += channelBean.getChannelNickName();

            }
            // The suggested number is one more than the existing count. For example, with two
            // stored plans the name becomes the target name plus the timer suffix and 3.
            if (listPlan != null && listPlan.size() > 0) {
                name += "定时"
                        + (listPlan.size() + 1);
            } else {
                name += "定时1";
            }
            planBean.setPlanName(name);
            nameText.setText(name);
            // New plans default to all seven days and to plan type 1, the "off" action that the
            // edit branch shows as 关.
            planBean.setMonday(true);
            planBean.setThursday(true);
            planBean.setWednesday(true);
            planBean.setTuesday(true);
            planBean.setFriday(true);
            planBean.setSaturday(true);
            planBean.setSunday(true);
            planBean.setPlanType(1);
        } else {//修改
            isUpdate = true;
            // Looks the stored plan up by infrared id and name. If nothing is found, the bean
            // passed in by the caller is kept as is.
            PlanBean pb = ManagerFactory.getPlanManager()
                    .getPlanBean(null,
                            0, planBean.getInfraredId(), planBean.getPlanName());
            if (pb != null) {
                planBean = pb;
            }
            nameText.setText(planBean.getPlanName());
            // The end time is derived as start plus lastTime minutes, so it can roll past
            // midnight. For example, start 22:30 with lastTime 90 gives 00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, planBean.getStartHour());
            calendar.set(Calendar.MINUTE, planBean.getStartMin());
            calendar.add(Calendar.MINUTE, planBean.getLastTime());
            String timeStr = StringUtil.getDateStr2Second(calendar
                    .getTimeInMillis());
            // Keeps the characters at indexes 11 to 15 of the formatted timestamp as the end
            // label. A lastTime of 0 overrides this with the no-end text.
            timeStr = timeStr.substring(11, 16);
            if (planBean.getLastTime() == 0) {
                timeStr = "无结束时间";
            }
            // Built from raw ints without padding, so 8 and 5 show as "8:5". save() still parses
            // this, because it splits on ":" and uses parseInt.
            startTimeText.setText(planBean.getStartHour() + ":"
                    + planBean.getStartMin());
            endTimeText.setText(timeStr);
            String dsc2Str = "";
            if (planBean.isMonday()) {
                dsc2Str += "周一";
            }
            if (planBean.isTuesday()) {
                dsc2Str += "周二";
            }
            if (planBean.isWednesday()) {
                dsc2Str += "周三";
            }
            if (planBean.isThursday()) {
                dsc2Str += "周四";
            }
            if (planBean.isFriday()) {
                dsc2Str += "周五";
            }
            if (planBean.isSaturday()) {
                dsc2Str += "周六";
            }
            if (planBean.isSunday()) {
                dsc2Str += "周天";
            }
            // Each day label is two characters, so all seven days together make 14 characters.
            // Only a full week therefore exceeds 13 and is shown as every day.
            if (dsc2Str.length() > 13) {
                dsc2Str = "每天";
            }
            cycleText.setText(dsc2Str);
            String dscStr = "";
            dscStr += (planBean.getPlanType() == 1 ? "关" : "开");
            actionText.setText(dscStr);
            // The mode, wind and temperature rows are shown only for an "on" plan that belongs to
            // an infrared controller.
            if (dscStr.equals("开") && planBean.getInfraredId() > 0) {
                layoutModel.setVisibility(View.VISIBLE);
                layoutAirvolume.setVisibility(View.VISIBLE);
                layoutTemperature.setVisibility(View.VISIBLE);
                // 模式
                listModel.clear();
                listModel.add("自动");
                listModel.add("制冷");
                listModel.add("抽湿");
                listModel.add("送风");
                listModel.add("制热");
                // Stored mode values run from 1 to 5 and map to index mode - 1; mode 2, for
                // example, shows the second label. Out-of-range values show the first label and
                // leave arcStateBean's mode untouched.
                if (planBean.getMode() - 1 >= 0 && planBean.getMode() <= listModel.size()) {
                    modelText.setText(listModel.get(planBean.getMode() - 1));
                    arcStateBean.setModel(planBean.getMode());
                } else {
                    modelText.setText(listModel.get(0));
                }
                // 风量
                listAir.clear();
                listAir.add("自动");
                listAir.add("低风");
                listAir.add("中风");
                listAir.add("高风");
                // Same mapping for wind, with values 1 to 4. Only in-range values are copied into
                // arcStateBean.
                if (planBean.getWindCapacity() - 1 >= 0 && planBean.getWindCapacity() <= listAir.size()) {
                    airvolumeText.setText(listAir.get(planBean.getWindCapacity() - 1));
                    arcStateBean.setWindCapacity(planBean.getWindCapacity());
                } else {
                    airvolumeText.setText(listAir.get(0));
                }
                // 温度
                temperatureText.setText(planBean.getTemperature() + "℃ ");
                // The stored temperature is copied without a range check, unlike mode and wind.
                arcStateBean.setTemperature(planBean.getTemperature());
            } else {
                layoutModel.setVisibility(View.GONE);
                layoutAirvolume.setVisibility(View.GONE);
                layoutTemperature.setVisibility(View.GONE);
            }
        }
        // Both time dialogs read these lists. They are rebuilt on every view creation and padded
        // to two digits, so confirm can parse them straight to ints.
        num1 = new ArrayList<String>();
        num2 = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            String str = "" + i;
            if (i < 10) {
                str = "0" + str;
            }
            num1.add(str);
        }
        for (int i = 0; i < 60; i++) {
            String str = "" + i;
            if (i < 10) {
                str = "0" + str;
            }
            num2.add(str);
        }
    }

    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Routes each clickable row by view id. Every row opens its own dialog, except the title
        // buttons, which go back or save.
        switch (v.getId()) {
            case R.id.app_left: {
                onBack();
            }
            break;
            case R.id.frag_add_time_name:
                // Renaming is allowed only for new plans, because edit mode reloads the stored
                // plan by its name.
                if (isUpdate == false) {
                    showAddName();
                }
                break;
            case R.id.frag_add_time_start_time:
                showAddStratTime();
                break;
            case R.id.frag_add_time_end_time:
                showAddEndTime();
                break;
            case R.id.frag_add_time_cycle:
                showAddCycle();
                break;
            case R.id.frag_add_time_action:
                showAddAction();
                break;
            case R.id.frag_add_time_action_model:
                // The list is filled once, in the same order as the value mapping below. Label 1
                // becomes mode 1, and so on up to label 5, which becomes mode 5.
                if (null == modelDialog) {
                    listModel.clear();
                    listModel.add("自动");
                    listModel.add("制冷");
                    listModel.add("抽湿");
                    listModel.add("送风");
                    listModel.add("制热");
                    modelDialog = new PickerViewDialog(mContext, listModel);
                    modelDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text1) {
                            modelText.setText(text1);
                            // Maps the picked label back to its 1-based value; a label not listed
                            // leaves the model unchanged.
                            switch (text1) {
                                case "自动"://自动
                                    arcStateBean.setModel(1);
                                    break;
                                case "制冷"://制冷
                                    arcStateBean.setModel(2);
                                    break;
                                case "抽湿"://抽湿
                                    arcStateBean.setModel(3);
                                    break;
                                case "送风"://送风
                                    arcStateBean.setModel(4);
                                    break;
                                case "制热"://制热
                                    arcStateBean.setModel(5);
                                    break;
                            }
                            modelDialog.cancel();
                        }
                    });
                }
                modelDialog.show();
                break;
            case R.id.frag_add_time_action_airvolume:
                // Same lazy build as the mode picker. Labels map to windCapacity values 1 to 4, in
                // list order.
                if (airDialog == null) {
                    listAir.clear();
                    listAir.add("自动");
                    listAir.add("低风");
                    listAir.add("中风");
                    listAir.add("高风");
                    airDialog = new PickerViewDialog(mContext, listAir);
                    airDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text1) {
                            airvolumeText.setText(text1);
                            switch (text1) {
                                case "自动":
                                    arcStateBean.setWindCapacity(1);//自动
                                    break;
                                case "低风":
                                    arcStateBean.setWindCapacity(2);//低风
                                    break;
                                case "中风":
                                    arcStateBean.setWindCapacity(3);//中风
                                    break;
                                case "高风":
                                    arcStateBean.setWindCapacity(4);//高风
                                    break;
                            }
                            airDialog.cancel();
                        }
                    });
                }
                airDialog.show();
                break;
            case R.id.frag_add_time_action_temperature:
                // The loop bound of 31 is exclusive, so the choices are 19 to 30 degrees.
                if (null == temperDialog) {
                    listTemper.clear();
                    for (int i = 19; i < 31; i++) {
                        listTemper.add(i + "℃");
                    }
                    temperDialog = new PickerViewDialog(mContext, listTemper);
                    temperDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text1) {
                            temperatureText.setText(text1);
                            // Strips the degree suffix before parsing, so "24℃" stores 24.
                            arcStateBean.setTemperature(Integer.parseInt(text1.replace("℃", "")));
                            temperDialog.cancel();
                        }
                    });
                }
                temperDialog.show();
                break;
            // The right title button saves the plan. Its result arrives later through readMsg, not
            // as a return value.
            case R.id.app_right:
                save();
                break;
        }
    }

    /**
     * 保存定时
     */
    private void save() {
        // Validation stops at the first failing check with a toast, so nothing is sent until every
        // check passes.
        if (StringUtil.isEmpty(planBean.getPlanName())) {
            LsToast.show("请输入定时名称");
            return;
        }
        // The duplicate-name check runs only for new plans. An infrared plan is keyed by control
        // id, and a channel plan by device MAC and channel number.
        if (channelBean == null) {
            if (isUpdate == false) {
                // 新增定时时判断名称重复
                if (ManagerFactory.getPlanManager()
                        .isDuplicateName(null,
                                0, infraredBean.getControlId(),
                                planBean.getPlanName())) {
                    LsToast.show("定时名称重复");
                    return;
                }
            }
        } else {
            if (isUpdate == false) {
                // 新增定时时判断名称重复
                if (ManagerFactory.getPlanManager()
                        .isDuplicateName(channelBean.getDeviceMac(),
                                channelBean.getChannelNumber(), 0L,
                                planBean.getPlanName())) {
                    LsToast.show("定时名称重复");
                    return;
                }
            }
        }
        if (isUpdate == false) {
            // For a new plan, both a created startTime and a tag on the start label are required.
            // The tag is set only when the start picker is confirmed.
            if (startTime == null || startTimeText.getTag() == null) {
                LsToast.show("请输选择开始时间");
                return;
            }
        }
        // The start time is always taken from the label text, which holds either the picker's
        // value or, in edit mode, the stored hour and minute.
        String[] sts = startTimeText.getText().toString().split(":");
        planBean.setStartHour(Integer.parseInt(sts[0]));
        planBean.setStartMin(Integer.parseInt(sts[1]));
        if (endTimeText.getText().toString().equals("未设置")) {
            LsToast.show("请选择结束时间");
            return;
        }
        // Cancelling the end picker sets the no-end text, which is stored as lastTime 0.
        if (endTimeText.getText() != null
                && endTimeText.getText().toString().equals("无结束时间")) {
            planBean.setLastTime(0);
        } else {
            sts = startTimeText.getText().toString().split(":");
            String[] ets = endTimeText.getText().toString().split(":");
            // Both times are converted to minutes since midnight. For example, 08:30 is 510 and
            // 10:00 is 600, which gives lastTime 90.
            int s = Integer.parseInt(sts[0]) * 60 + Integer.parseInt(sts[1]);
            int e = Integer.parseInt(ets[0]) * 60 + Integer.parseInt(ets[1]);
            // An end at or before the start is rejected, so a range that would cross midnight
            // cannot be entered here.
            if (e <= s) {
                LsToast.show("开始时间不能小于结束时间");
                return;
            }
            planBean.setLastTime(e - s);
        }
        if (StringUtil.isEmpty(planBean.getPlanName())) {
            LsToast.show("请输入定时名称");
            return;
        }
        if (channelBean == null) {
            // Mode, wind and temperature are required only while the action label reads exactly
            // the "on" text. A value below 1 counts as not chosen.
            if (actionText.getText() != null
                    && !StringUtil.isEmpty(actionText.getText().toString())
                    && actionText.getText().toString().equals("开")) {
                if (arcStateBean.getModel() < 1) {
                    LsToast.show("请选择模式");
                    return;
                }
                if (arcStateBean.getWindCapacity() < 1) {
                    LsToast.show("请选择风量");
                    return;
                }
                if (arcStateBean.getTemperature() < 1) {
                    LsToast.show("请选择温度");
                    return;
                }
            }
            // Infrared plans carry the air-conditioner state, type 6 and the control id. Channel
            // plans carry only the channel id.
            planBean.setArcState(arcStateBean);
            planBean.setType(6);
            planBean.setInfraredId(infraredBean.getControlId());
        } else {
            planBean.setCid(channelBean.getId());
        }
        // The progress dialog stays up until readMsg receives the reply and closes it.
        showProgressDialog();
        TabControlController.addPlanRequest(planBean, channelBean, infraredBean);
    }

    @Override
    public void readMsg(Object msg) {
        // Decodes the raw reply as bytes. Success closes the progress dialogs and leaves the
        // screen; an error closes them and shows the error text. Any exception thrown here,
        // including a failed cast, is only printed.
        try {
            TabControlController.addPlanResponse((byte[]) msg,
                    new DecodeListener() {
                        @Override
                        public void onSuccess(Object result) {
                            closeProgressAllDialog();
                            onBack();
                        }

                        @Override
                        public void onError(Object error) {
                            closeProgressAllDialog();
                            LsToast.show(error.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时名称
     */
    private void showAddName() {
        // The dialog is created once. Its listener updates both the visible label and
        // planBean.planName, which save() checks and sends.
        if (rcChangeNameDialog == null) {
            rcChangeNameDialog = new RcChangeNameDialog(mContext);
            rcChangeNameDialog.setListener(new RcChangeNameDialog.ChangeNameConfirm() {
                @Override
                public void confirm(String name) {
                    nameText.setText(name);
                    rcChangeNameDialog.cancel();
                    planBean.setPlanName(name);

                }
            });
        }
        rcChangeNameDialog.show();
    }

    /**
     * 开始时间
     */
    private void showAddStratTime() {
        // startTime is created with the dialog and reused afterwards, so a later confirm
        // overwrites the previous hour and minute.
        if (startDialog == null) {
            startTime = Calendar.getInstance();
            startDialog = new Dialog_TwoPickerView(mContext, num1, num2);
            startDialog.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {
                @Override
                public void confirm(String text1, String text2) {
                    startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text1));
                    startTime.set(Calendar.MINUTE, Integer.parseInt(text2));
                    // The tag marks that a start time was really picked. save() requires it for
                    // new plans, even when the label already shows a time.
                    startTimeText.setTag(StringUtil.getCalendar2HHmm(startTime));
                    startTimeText.setText(StringUtil.getCalendar2HHmm(startTime));
                    startDialog.cancel();
                }

                @Override
                public void cancle() {
                }
            });
        }
        startDialog.show();
    }

    /**
     * 结束时间
     */
    private void showAddEndTime() {
        // Works like the start picker, except that its cancel button has a meaning of its own.
        if (null == endDialog) {
            endTime = Calendar.getInstance();
            endDialog = new Dialog_TwoPickerView(mContext, num1, num2);
            endDialog.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {
                @Override
                public void confirm(String text1, String text2) {
                    endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text1));
                    endTime.set(Calendar.MINUTE, Integer.parseInt(text2));
                    endTimeText.setTag(StringUtil.getCalendar2HHmm(endTime));
                    endTimeText.setText(StringUtil.getCalendar2HHmm(endTime));
                    endDialog.cancel();
                }

                @Override
                public void cancle() {
                    // Cancelling means the plan has no end time; save() turns this text into
                    // lastTime 0.
                    endTimeText.setTag("无结束时间");
                    endTimeText.setText("无结束时间");
                }
            });
        }
        endDialog.show();
    }

    /**
     * 周期选择
     */
    private void showAddCycle() {
        // The list index is the day position, from Monday at 0 to Sunday at 6. This order has to
        // match the index mapping used for the default selection further down.
        final List<String> zq_data = new ArrayList<String>();
        zq_data.add("周一");
        zq_data.add("周二");
        zq_data.add("周三");
        zq_data.add("周四");
        zq_data.add("周五");
        zq_data.add("周六");
        zq_data.add("周日");
        if (chooseCycle == null) {
            chooseCycle = new RcChooseDialog(getActivity(), zq_data);
            chooseCycle.setTitle("选择周期");
            chooseCycle.setMultiple(true);
            chooseCycle.showNoBtn(true);
            // Initially every day is preselected, matching the all-days default of a new plan.
            // Each later opening overrides this from the current label.
            chooseCycle.setDefaultValue(0, 1, 2, 3, 4, 5, 6);
            chooseCycle.setListener(new RcChooseDialog.ChooseBtnListener() {
                @Override
                public void onclick(View v, Integer[] cehcks) {
                    // All seven day flags are cleared first, so only the days ticked in this
                    // confirmation stay enabled.
                    if (chooseCycle.isChooseItem()) {
                        String textDsc = "";
                        planBean.setMonday(false);
                        planBean.setTuesday(false);
                        planBean.setWednesday(false);
                        planBean.setThursday(false);
                        planBean.setFriday(false);
                        planBean.setSaturday(false);
                        planBean.setSunday(false);
                        for (int i = 0; i < cehcks.length; i++) {
                            // The checks array can end in null slots, and the loop stops at the
                            // first one.
                            if (cehcks[i] == null) {
                                break;
                            }
                            // Builds a space-separated label, for example "周一 周三 ", which the
                            // preselection code below splits on spaces.
                            textDsc += zq_data.get(cehcks[i]);
                            textDsc += " ";
                            if (zq_data.get(cehcks[i]).equals("周一")) {
                                planBean.setMonday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周二")) {
                                planBean.setTuesday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周三")) {
                                planBean.setWednesday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周四")) {
                                planBean.setThursday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周五")) {
                                planBean.setFriday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周六")) {
                                planBean.setSaturday(true);
                            } else if (zq_data.get(cehcks[i]).equals("周日")) {
                                planBean.setSunday(true);
                            }
                        }
                        // 去掉末尾的分隔空格
                        textDsc = textDsc.substring(0, textDsc.length() - 1);
                        // This label is what the next opening parses to restore the ticks.
                        cycleText.setText(textDsc);
                        chooseCycle.dismiss();
                    } else {
                        RcToast.show(getActivity(), "请选择周期！");
                    }
                }
            });
        }
        // An empty label falls back to Monday, so the dialog always has at least one preselected
        // day.
        String str = cycleText.getText().toString();
        if (StringUtil.isEmpty(str)) {
            str = "周一";
        }
        // Each space-separated day name becomes an index. For example, "周一 周三" gives [0, 2]. A
        // word that matches no day leaves its slot at the int default of 0.
        String[] items = str.trim().split(" ");
        int[] pos = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals("周一")) {
                pos[i] = 0;
            } else if (items[i].equals("周二")) {
                pos[i] = 1;
            } else if (items[i].equals("周三")) {
                pos[i] = 2;
            } else if (items[i].equals("周四")) {
                pos[i] = 3;
            } else if (items[i].equals("周五")) {
                pos[i] = 4;
            } else if (items[i].equals("周六")) {
                pos[i] = 5;
            } else if (items[i].equals("周日")) {
                pos[i] = 6;
            }
        }
        chooseCycle.setDefaultValue(pos);
        chooseCycle.show();
    }

    /**
     * 动作选择
     */
    private void showAddAction() {
        // Index 0 is "on" and index 1 is "off". The dialog starts with "off" selected, matching
        // plan type 1 for a new plan.
        final String[] items = new String[]{"开启", "关闭"};
        if (chooseAction == null) {
            chooseAction = new RcChooseDialog(mContext, items);
            chooseAction.setDefaultValue(1);
            chooseAction.setMultiple(false);
            chooseAction.showNoBtn(true);
            chooseAction.setListener(new RcChooseDialog.ChooseBtnListener() {
                @Override
                public void onclick(View v, Integer[] checks) {
                    if (chooseAction.isChooseItem()) {
                        // Only the first checked index is read, since the dialog is single-choice.
                        String str = items[(checks[0])];
                        actionText.setText(str);
                        chooseAction.dismiss();
                        // "On" stores plan type 2 and "off" stores plan type 1. The
                        // air-conditioner rows are toggled only when an infrared controller is
                        // set.
                        if (checks[0] == 0) {//开启
                            planBean.setPlanType(2);
                            if (infraredBean != null) {
                                layoutModel.setVisibility(View.VISIBLE);
                                layoutAirvolume.setVisibility(View.VISIBLE);
                                layoutTemperature.setVisibility(View.VISIBLE);
                            }
                        } else {//关闭
                            planBean.setPlanType(1);
                            if (infraredBean != null) {
                                layoutModel.setVisibility(View.GONE);
                                layoutAirvolume.setVisibility(View.GONE);
                                layoutTemperature.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        LsToast.show("请选择状态");
                    }
                }
            });
        }
        chooseAction.show();
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public PlanBean getPlanBean() {
        return planBean;
    }

    /**
     * Must be called before the view is created to open the screen in edit mode; a later call does
     * not update the labels.
     */
    public void setPlanBean(PlanBean planBean) {
        this.planBean = planBean;
    }

    public InfraredBean getInfraredBean() {
        return infraredBean;
    }

    /**
     * Used by onCoreViewCreated and save() whenever channelBean is null, so one of the two targets
     * must be set before the view is created.
     */
    public void setInfraredBean(InfraredBean infraredBean) {
        this.infraredBean = infraredBean;
    }

}
