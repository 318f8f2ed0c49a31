/*
 * Shows and edits the timed plans ("scenes") stored for one device channel, which are looked up by
 * the channel's MAC address. setControlModel supplies that channel, and initTimes reads the
 * channel's plans from the local plan manager and rebuilds panel with one row per plan. Adding
 * goes through DialogAddScene: its add button carries a comma-separated tag, which onClick turns
 * into a PlanBean holding an encoded command hex string, and addScence2Server sends it. Network
 * replies arrive in readMsg, which passes the bytes to the delete, pass and add decoders and then
 * rebuilds the list. curVersion chooses which byte layout holds the gear, both when encoding and
 * when drawing rows.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.dialog.DialogAddScene;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragLotuScene extends BaseFragment {
    @InjectView(R.id.frag_family_switch)
    private SwitchButton switchButton;
    @InjectView(R.id.frag_lotu_scene_item_switch_layout)
    private LinearLayout panel;

    /**
     * Set only through setControlModel. While it is null, initTimes draws nothing and the master
     * switch sends no requests.
     */
    private ChannelBean channelBean;
    private ControlModel controlModel;
    /**
     * Kept from onCoreCreateView so that initTimes can inflate one row layout per plan.
     */
    private LayoutInflater inflater;
    private DialogAddScene dialogAddScene;

    /**
     * Versions 2 and 4 write the gear index 1–5 at 9 + FragLotuRemote.offset, and version 3 writes
     * a code at byte 9. Any other value leaves the gear byte as Utils built it.
     */
    private byte curVersion = 2;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_lotu_scene, null);
        this.inflater=inflater;
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("情景模式");
        setTitleLeftVisiable(true, "", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(true, "添加", null);
        // Runs once here, so rows appear only if setControlModel was called before the view was
        // created. readMsg rebuilds the list later.
        initTimes();

        switchButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The master switch sends the same checked state for every plan stored
                        // under this device's MAC, one request per plan. Rows are not redrawn
                        // here, so their own switches keep their old state until initTimes runs
                        // again.
                        if (channelBean != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceMac", channelBean.getDeviceMac());
                            List<PlanBean> listPlan = ManagerFactory.getPlanManager().getListByParams(map);

                            for (PlanBean planBean : listPlan) {
                                TabControlController.passPlanRequest(planBean, b);
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_right:
                addScene();
                break;
            case R.id.app_left:
                onBack();
                break;
            // The dialog's add button carries its choices as a tag of the form
            // hour,minute,state,gear, for example "8时,30分,开,二档".
            case R.id.dialog_add_scene_add:
                // Starts from the base command bytes for the current version and writes fixed
                // values at indexes 3 and 4 before the state and gear bytes are set.
                byte[] bytes = Utils.getLotuBytes(curVersion);
                bytes[3] = -2;
                bytes[4] = -1;

                // The tag needs at least four fields. Fewer fields throw
                // ArrayIndexOutOfBoundsException, and a non-numeric hour or minute throws
                // NumberFormatException; neither is caught here.
                String[] data = v.getTag().toString().split(",");
                PlanBean planBean = new PlanBean();
                // Names the plan with its creation time in milliseconds, written as a decimal
                // string.
                planBean.setPlanName(System.currentTimeMillis() + "");
                planBean.setType(1);
                // Strips the hour and minute unit characters before parsing, so "8时" becomes 8 and
                // "30分" becomes 30.
                planBean.setStartHour(Integer.parseInt(data[0].replace("时", "")));
                planBean.setStartMin(Integer.parseInt(data[1].replace("分", "")));

                // "开" (on) sets byte 7 to 1 and plan type 2, and any other state sets byte 7 to 0
                // and plan type 1. initTimes reads byte 7 back to choose the row's on/off text.
                if(data[2].equals("开")){
                    bytes[7] = 1;
                    planBean.setPlanType(2);
                }else{
                    bytes[7] = 0;
                    planBean.setPlanType(1);
                }

                // Versions 2 and 4 store the gear index after the offset; version 3 stores a model code at byte 9
                switch (data[3]) {
                    // For example, "二档" under version 2 sets the byte at 9 + offset to 2, while
                    // version 3 writes 40 at byte 9. A gear string that matches no case leaves the
                    // byte unchanged.
                    case "一档":
                        if (curVersion == 2 || curVersion == 4) {
                            bytes[9 + FragLotuRemote.offset] = 1;
                        } else if (curVersion == 3) {
                            bytes[9] = 35;
                        }
                        break;
                    case "二档":
                        if (curVersion == 2 || curVersion == 4) {
                            bytes[9 + FragLotuRemote.offset] = 2;
                        } else if (curVersion == 3) {
                            bytes[9] = 40;
                        }
                        break;
                    case "三档":
                        if (curVersion == 2 || curVersion == 4) {
                            bytes[9 + FragLotuRemote.offset] = 3;
                        } else if (curVersion == 3) {
                            bytes[9] = 45;
                        }
                        break;
                    case "四档":
                        if (curVersion == 2 || curVersion == 4) {
                            bytes[9 + FragLotuRemote.offset] = 4;
                        } else if (curVersion == 3) {
                            bytes[9] = 50;
                        }
                        break;
                    case "五档":
                        if (curVersion == 2 || curVersion == 4) {
                            bytes[9 + FragLotuRemote.offset] = 5;
                        } else if (curVersion == 3) {
                            bytes[9] = 70;
                        }
                        break;
                }

                // The finished byte array, as uppercase hex, becomes the plan's stored command.
                // initTimes decodes it back with hexString2Bytes.
                String order = StringUtil.bytesToHexString(bytes);
                planBean.setStateString(order.toUpperCase());
                // New scenes repeat on all seven days.
                planBean.setMonday(true);
                planBean.setTuesday(true);
                planBean.setWednesday(true);
                planBean.setThursday(true);
                planBean.setFriday(true);
                planBean.setSaturday(true);
                planBean.setSunday(true);

                // Zero minutes are added to the start time when the row's displayed time is
                // computed.
                planBean.setLastTime(0);

                addScence2Server(planBean);

                break;
        }
    }

    private void addScene(){
        // Creates the dialog once and reuses it. The fragment is its click listener, so the
        // dialog's add button arrives in onClick.
        if(dialogAddScene==null){
            dialogAddScene=new DialogAddScene(mContext);
            dialogAddScene.setListener(this);
        }
        dialogAddScene.show();
    }

    private void initTimes() {

        if (channelBean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("deviceMac", channelBean.getDeviceMac());
            List<PlanBean> listPlan = ManagerFactory.getPlanManager().getListByParams(map);
            if(listPlan!=null){
                // Clears old rows before rebuilding so that repeated calls from readMsg do not
                // duplicate entries. A null list leaves the panel as it was.
                panel.removeAllViews();
                // Hides the master switch when the device has no plans; INVISIBLE keeps its space
                // in the layout.
                if (listPlan.size() > 0) {
                    switchButton.setVisibility(View.VISIBLE);
                } else {
                    switchButton.setVisibility(View.INVISIBLE);
                }
                int i = 0;
                for (PlanBean planBean : listPlan) {
                    View view = inflater.inflate(R.layout.frag_lotu_scene_item, null);
                    TextView textNumber = (TextView) view.findViewById(R.id.frag_lotu_scene_item_number);
                    TextView textTime = (TextView) view.findViewById(R.id.frag_lotu_scene_item_time);
                    TextView textStatus = (TextView) view.findViewById(R.id.frag_lotu_scene_item_status);
                    TextView textStall = (TextView) view.findViewById(R.id.frag_lotu_scene_item_stall);
                    final SwitchButton btn = (SwitchButton) view.findViewById(R.id.frag_lotu_scene_item_switch);

                    // Rows are numbered from 1 in list order. A plan skipped below still uses up a
                    // number.
                    textNumber.setText((++i) + "");

                    // Takes today's date with the plan's hour and minute and adds lastTime in
                    // minutes. For example, 23:50 with lastTime 20 shows 00:10, because Calendar
                    // rolls into the next day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, planBean.getStartHour());
                    calendar.set(Calendar.MINUTE, planBean.getStartMin());
                    calendar.add(Calendar.MINUTE, planBean.getLastTime());

                    String timeStr = StringUtil.getDateStr2Second(calendar.getTimeInMillis());
                    LogUtils.d(TAG, timeStr);

                    // Keeps the five characters starting at index 11, which the row shows as the
                    // time.
                    timeStr = timeStr.substring(11, 16);
                    textTime.setText(timeStr);

                    String order = planBean.getStateString();

                    // A plan with an empty command gets no switch state, listeners or long-click
                    // handler, and its row is never added to the panel.
                    if (!StringUtil.isEmpty(order)) {
                        byte[] bytes = Utils.hexString2Bytes(order);
                        // Needs at least ten bytes before reading the state at index 7 and the
                        // gear at index 9.
                        if (bytes != null && bytes.length > 9) {
                            if (bytes[7] == 0) {
                                textStatus.setText("关");
                                textStall.setText("");
                            } else if (bytes[7] == 1) {
                                textStatus.setText("开");

                                // Mirrors the encoding in onClick: index 1–5 at 9 + offset for
                                // versions 2 and 4, and codes 35, 40, 45, 50 or 70 at byte 9 for
                                // version 3. Any other value leaves the gear text as the layout
                                // set it.
                                if (curVersion == 2 || curVersion == 4) {
                                    switch (bytes[9 + FragLotuRemote.offset]) {
                                        case 1:
                                            textStall.setText("一档");
                                            break;
                                        case 2:
                                            textStall.setText("二档");
                                            break;
                                        case 3:
                                            textStall.setText("三档");
                                            break;
                                        case 4:
                                            textStall.setText("四档");
                                            break;
                                        case 5:
                                            textStall.setText("五档");
                                            break;
                                    }
                                } else if (curVersion == 3) {
                                    switch (bytes[9]) {
                                        case 35:
                                            textStall.setText("一档");
                                            break;
                                        case 40:
                                            textStall.setText("二档");
                                            break;
                                        case 45:
                                            textStall.setText("三档");
                                            break;
                                        case 50:
                                            textStall.setText("四档");
                                            break;
                                        case 70:
                                            textStall.setText("五档");
                                            break;
                                    }
                                }
                            }
                        }

                        // planPass 1 shows the switch off and any other value shows it on. The
                        // state is set before the listener is attached, so this first update sends
                        // no request.
                        btn.setCheckedImmediately(planBean.getPlanPass() == 1 ? false : true);
                        // The plan is kept on the switch's tag so the listener knows which plan to
                        // send with the new checked state.
                        btn.setTag(planBean);

                        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                final PlanBean p = (PlanBean) compoundButton.getTag();
                                TabControlController.passPlanRequest(p, b);
                            }
                        });

                        view.setTag(planBean);
                        // A long press asks for confirmation before sending a delete request for
                        // the plan stored on the row's tag.
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                final PlanBean p = (PlanBean) view.getTag();
                                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("你确定删除该条计划吗？")
                                        .setContentText("")
                                        .setConfirmText("确定")
                                        .setCancelText("取消");

                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                        TabControlController.delPlanRequest(p);
                                    }
                                });

                                dialog.show();

                                // Returning false reports the long click as not consumed.
                                return false;
                            }
                        });
                        panel.addView(view);
                    }
                }
            }
        }
    }

    private void addScence2Server(PlanBean planBean) {

        // The progress dialog stays open until one of readMsg's decoders calls
        // closeProgressAllDialog.
        showProgressDialog();

        TabControlController.addPlanRequest(planBean, channelBean, null);
    }

    @Override
    public void readMsg(Object msg){
        // Each message goes to all three decoders in turn, and the list is rebuilt afterwards
        // whatever they report. Any exception, such as a message that is not a byte array, is
        // printed and skips the rebuild.
        try {
            TabControlController.delPlanResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressAllDialog();
                }
                @Override
                public void onError(Object o) {
                    closeProgressAllDialog();
                    LsToast.show(o.toString());
                }
            });

            TabControlController.passPlanResponse((byte[]) msg, new DecodeListener(){
                @Override
                public void onSuccess(Object o) {
                    closeProgressAllDialog();
                }
                @Override
                public void onError(Object o) {
                    closeProgressAllDialog();
                    LsToast.show(o.toString());
                }
            });

            // Only a successful add closes the add dialog. On an error the dialog stays open and
            // the error text is shown as a toast.
            TabControlController.addPlanResponse((byte[]) msg, new DecodeListener(){
                @Override
                public void onSuccess(Object o) {
                    closeProgressAllDialog();
                    if(dialogAddScene!=null){
                        dialogAddScene.cancel();
                    }
                }
                @Override
                public void onError(Object o) {
                    closeProgressAllDialog();
                    LsToast.show(o.toString());
                }
            });

            initTimes();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public ControlModel getControlModel() {
        return controlModel;
    }

    /**
     * The model's getBean() must return a ChannelBean; any other type throws ClassCastException,
     * and a null model throws NullPointerException.
     */
    public void setControlModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        channelBean = (ChannelBean) controlModel.getBean();
    }

    public byte getCurVersion() {
        return curVersion;
    }

    /**
     * Both the scene encoder in onClick and the row drawing in initTimes read this value, so set
     * it before either runs.
     */
    public void setCurVersion(byte curVersion) {
        this.curVersion = curVersion;
    }
}
