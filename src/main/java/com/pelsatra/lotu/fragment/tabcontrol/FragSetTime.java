/*
 * Shows one device's header and a list of its timed plans, with each row able to turn its plan on
 * or off, delete it or open it for editing. The caller sets either a channel bean or an infrared
 * bean before the view is built, and that choice selects the header fields, the database lookup
 * key and the bean passed on to FragAddTime. initTimes rebuilds the whole list from the plan
 * manager on view creation, on refreshView and after every message from readMsg. Row actions send
 * requests through TabControlController, and their replies come back through readMsg.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragSetTime extends BaseFragment {

    @InjectView(R.id.frag_set_time_icon)
    private ImageView icon;

    @InjectView(R.id.frag_set_time_name)
    private RcTextView name;

    @InjectView(R.id.frag_set_time_dsc)
    private RcTextView dsc;

    @InjectView(R.id.frag_set_time_mac)
    private RcTextView mac;

    @InjectView(R.id.frag_set_time_panel)
    private LinearLayout panel;

    /**
     * Device shown by this screen; when it is non-null it takes precedence over infraredBean
     * everywhere in this class.
     */
    private ChannelBean channelBean;
    private InfraredBean infraredBean;
    /**
     * Kept from onCoreCreateView so initTimes can inflate one row per plan later.
     */
    private LayoutInflater inflater;


    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.frag_set_time, null);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("定时");

        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, null);

        // If neither bean is set, the header keeps the layout defaults, but initTimes still needs
        // one of them for its lookup key.
        if (null != channelBean) {
            name.setText("设备名称：" + channelBean.getChannelNickName());
            dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
            mac.setText("" + channelBean.getDeviceMac());

            // Picks a default icon from the device class; a class not listed here, or class 31
            // with a channel number other than 0, 1 or 2, leaves the icon as the layout set it.
            switch (channelBean.getDeviceclas()) {
                case 11:
                    icon.setImageResource(Utils.getIconSet(1));
                    break;
                case 22:
                    icon.setImageResource(Utils.getIconSet(4));
                    break;
                case 31: {
                    if (channelBean.getChannelNumber() == 0) {
                        icon.setImageResource(Utils.getIconSet(5));
                    } else if (channelBean.getChannelNumber() == 1) {
                        icon.setImageResource(Utils.getIconSet(3));
                    } else if (channelBean.getChannelNumber() == 2) {
                        icon.setImageResource(Utils.getIconSet(21));
                    }
                }
                break;
                case 121:
                    icon.setImageResource(Utils.getIconSet(2));
                    break;
                case 101:
                    icon.setImageResource(Utils.getIconSet(63));
                    break;
                case 151:
                    icon.setImageResource(Utils.getIconSet(25));
                    break;
            }

            // A positive icon number the user chose overrides the class default chosen above.
            if (channelBean.getIconSn() > 0) {
                icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
            }
        } else if (null != infraredBean) {
            name.setText("设备名称：" + infraredBean.getName());
            dsc.setText(Utils.getDeviceDsc(31));
            mac.setText("" + infraredBean.getControlId());

            // An infrared device with icon number 0 gets the fixed icon set 12; any other number
            // is used directly.
            if (infraredBean.getIconSn() == 0) {
                icon.setImageResource(Utils.getIconSet(12));
            } else {
                icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
            }
        }

        initTimes();
    }

    @Override
    public void refreshView() {
        initTimes();
    }

    /**
     * Looks up the plans stored for this device and rebuilds the panel from them, wiring each
     * row's switch, long press and tap.
     */
    private void initTimes() {
        try {
            Map<String, Object> map = new HashMap<>();
            // Infrared devices are keyed by control id and channel devices by MAC address; the
            // bean that is set decides which key the plan manager filters on.
            if (null == channelBean) {
                map.put("infraredId", infraredBean.getControlId());
            } else {
                map.put("deviceMac", channelBean.getDeviceMac());
            }

            List<PlanBean> list = ManagerFactory.getPlanManager().getListByParams(map);
            // A null result leaves the rows from the previous build on screen, while an empty list
            // clears the panel.
            if (null != list) {
                // Old rows are removed first because this method runs again after every refresh
                // and reply, and rows would pile up otherwise.
                panel.removeAllViews();

                // only the first plan of each plan name is shown
                Map<String, PlanBean> mapTmp = new HashMap<>();

                for (final PlanBean bean : list) {
                    // Null entries are skipped, and so are later plans whose name was already
                    // seen, so with two plans named A only the first one in list order gets a row.
                    if (null == bean ||
                            mapTmp.containsKey(bean.getPlanName())) {
                        continue;
                    }

                    mapTmp.put(bean.getPlanName(), bean);

                    // Each row is a fresh view, and its widgets are found inside that view and not
                    // in the fragment layout.
                    View view = inflater.inflate(R.layout.frag_set_time_item, null);
                    RcTextView item1_1 = (RcTextView) view.findViewById(R.id.frag_set_time_item_text);
                    RcTextView item1_2 = (RcTextView) view.findViewById(R.id.frag_set_time_item_dsc);

                    RcTextView item2_1 = (RcTextView) view.findViewById(R.id.frag_set_time_item_text2);
                    RcTextView item2_2 = (RcTextView) view.findViewById(R.id.frag_set_time_item_dsc2);

                    SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.frag_set_time_item_switch);

                    // The end time is today's date set to the start hour and minute, plus the
                    // duration in minutes, so 23:30 plus 60 minutes rolls over to 00:30.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, bean.getStartHour());
                    calendar.set(Calendar.MINUTE, bean.getStartMin());
                    calendar.add(Calendar.MINUTE, bean.getLastTime());

                    String endStr = StringUtil.getDateStr2Second(calendar.getTimeInMillis());
                    LogUtils.d(TAG, endStr);

                    // keep only the "HH:mm" part
                    endStr = endStr.substring(11, 16);

                    // A zero duration blanks the end time, so a plan starting at 7:05 shows as
                    // "07:05-" and not "07:05-07:05".
                    if (bean.getLastTime() == 0) {
                        endStr = "";
                    }

                    String timeStr = "";

                    // Hours and minutes are zero-padded by hand, so start 7:05 with 90 minutes
                    // gives "07:05-08:35".
                    if (bean.getStartHour() < 10) {
                        timeStr += "0";
                    }
                    timeStr += bean.getStartHour() + ":";

                    if (bean.getStartMin() < 10) {
                        timeStr += "0";
                    }
                    timeStr += bean.getStartMin() + "-" + endStr;


                    item1_1.setText(timeStr);
                    item2_1.setText(bean.getPlanName() + "");

                    String str = "";
                    // Plan type 1 shows as "关" and any other value shows as "开", followed by a
                    // comma.
                    str += (bean.getPlanType() == 1 ? "关" : "开");

                    str += ",";

                    item1_2.setText(str);

                    // Day labels are added in fixed order from Monday to Sunday, whatever order
                    // the flags were set in.
                    String date = "";

                    if (bean.isMonday()) {
                        date += "周一";
                    }

                    if (bean.isTuesday()) {
                        date += "周二";
                    }

                    if (bean.isWednesday()) {
                        date += "周三";
                    }

                    if (bean.isThursday()) {
                        date += "周四";
                    }

                    if (bean.isFriday()) {
                        date += "周五";
                    }

                    if (bean.isSaturday()) {
                        date += "周六";
                    }

                    if (bean.isSunday()) {
                        date += "周天";
                    }

                    // all seven days selected
                    if (date.length() > 13) {
                        // Each day label is two characters long, so six days give 12 characters
                        // and only all seven give 14, which is what passes the greater-than-13
                        // test.
                        date = "每天";
                    }


                    item2_2.setText(date);

                    // A pass value of 1 shows the switch off and any other value shows it on. The
                    // state is set before the listener is attached, so setting it here does not
                    // send a request.
                    switchButton.setCheckedImmediately(bean.getPlanPass() != 1 ? true : false);
                    switchButton.setTag(bean);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // The plan is read back from the switch's tag, not from the loop
                            // variable, so the handler always acts on the bean stored on that
                            // switch.
                            final PlanBean p = (PlanBean) compoundButton.getTag();
                            // The switch only sends the request and does not change the local
                            // bean; the list is rebuilt when readMsg gets the reply.
                            TabControlController.passPlanRequest(p, b);
                        }
                    });

                    // The row view carries its plan as well, because the long-press and tap
                    // handlers read it back from the view passed to them.
                    view.setTag(bean);

                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            final PlanBean p = (PlanBean) view.getTag();

                            // Deletion needs the user to confirm; cancelling just closes the
                            // dialog, and the row stays until a reply triggers a rebuild.
                            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog
                                    .WARNING_TYPE);
                            dialog.setTitleText("你确定删除该条计划吗？");
                            dialog.setContentText("");
                            dialog.setConfirmText("确定");
                            dialog.setCancelText("取消");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    TabControlController.delPlanRequest(p);
                                }
                            });
                            dialog.show();

                            // Returning true consumes the long press, so the click listener
                            // below does not fire when the touch is released.
                            return true;
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PlanBean p = (PlanBean) view.getTag();

                            // Editing reuses the add screen and gives it the device bean plus the
                            // plan to edit.
                            FragAddTime mFragAddTime = new FragAddTime();

                            if (null == channelBean) {
                                mFragAddTime.setInfraredBean(infraredBean);
                            } else {
                                mFragAddTime.setChannelBean(channelBean);
                            }


                            // The plan's mode, temperature and wind capacity are bundled into an
                            // ArcStateBean and attached to the plan itself, which changes the bean
                            // that came from the list.
                            ArcStateBean arcStateBean = new ArcStateBean();
                            arcStateBean.setModel(p.getMode());
                            arcStateBean.setTemperature(p.getTemperature());
                            arcStateBean.setWindCapacity(p.getWindCapacity());
                            p.setArcState(arcStateBean);
                            mFragAddTime.setPlanBean(p);

                            showFrag(mFragAddTime);
                        }
                    });

                    panel.addView(view);
                }
            }
        } catch (Exception e) {
            // Any failure while building rows stops the loop, and rows added so far stay, while
            // the exception message is shown as a toast.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the add button are handled; clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.frag_set_time_add:
                addTiming();
                break;
        }
    }

    /**
     * Opens the add screen for the same device, handing over whichever bean this screen holds.
     */
    private void addTiming() {
        FragAddTime fragAddTime = new FragAddTime();
        if (null == channelBean) {
            fragAddTime.setInfraredBean(infraredBean);
        } else {
            fragAddTime.setChannelBean(channelBean);
        }
        showFrag(fragAddTime);
    }

    @Override
    public void readMsg(Object obj) {
        try {
            // The same payload goes to both the delete decoder and the pass decoder; each success
            // closes the progress dialogs, and each error also shows the message.
            TabControlController.delPlanResponse((byte[]) obj, new DecodeListener() {
                @Override
                public void onSuccess(Object obj) {
                    closeProgressAllDialog();
                }

                @Override
                public void onError(Object obj) {
                    closeProgressAllDialog();
                    LsToast.show(obj.toString());
                }
            });

            TabControlController.passPlanResponse((byte[]) obj, new DecodeListener() {
                @Override
                public void onSuccess(Object obj) {
                    closeProgressAllDialog();
                }

                @Override
                public void onError(Object obj) {
                    closeProgressAllDialog();
                    LsToast.show(obj.toString());
                }
            });

            // The list is rebuilt after every message, whether or not either decoder matched it.
            initTimes();
        } catch (Exception e) {
            // Failures while decoding are only logged, with no toast, unlike initTimes.
            e.printStackTrace();
        }
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    /**
     * Must be called before the view is created, because onCoreViewCreated reads the bean only
     * once.
     */
    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public InfraredBean getInfraredBean() {
        return infraredBean;
    }

    /**
     * Only used when no channel bean is set, because the channel bean is checked first throughout.
     */
    public void setInfraredBean(InfraredBean infraredBean) {
        this.infraredBean = infraredBean;
    }
}
