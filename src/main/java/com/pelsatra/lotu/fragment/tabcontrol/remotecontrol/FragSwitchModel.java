/*
 * Lets the user test and save an infrared code group for a matched air conditioner. Setup reads
 * the matched remote and the channel from the arguments. It finds the device IP from the latest
 * heartbeat for the channel's MAC and picks a code group from the library for the remote's name.
 * Arrows step through the code groups, and the four centre buttons and the power button change the
 * shared ArcStateBean. Each change is sent over UDP, then a dialog asks whether the unit
 * responded. A "yes" enables the save button. Saving sends an add-remote request, and the reply
 * arriving in readMsg opens the main fragment or shows the error.
 */
package com.pelsatra.lotu.fragment.tabcontrol.remotecontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.RcRemoteBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.dialog.RemoteDialog;
import com.pelsatra.lotu.encryption.CodeLibirary;
import com.pelsatra.lotu.net.controller.RemoteController;
import com.pelsatra.lotu.net.controller.UdpController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

/**
 * describe :空调开关等的指令
 */
public class FragSwitchModel extends BaseFragment {

    /**
     * This is the device IP from the heartbeat. It stays null if no heartbeat was found, and every
     * test command is sent to it.
     */
    private String ip;
    /**
     * This carries the brand index, the code group, a control id of 0 and the MAC for each test
     * send. It is updated whenever the user steps through the code groups.
     */
    private InfraredBean infraredBean;
    /**
     * This is the current index into codeList. It starts at the remote's index and is kept between
     * 0 and codeList.length - 1.
     */
    private int brand;
    /**
     * This is the code group value at codeList[brand]. It is shown in textModeCode and is the code
     * that gets saved.
     */
    private int CodeSn;
    /**
     * This holds the code groups from the library for the remote's base name. It stays null when
     * no heartbeat was found, and then the arrows only show toasts.
     */
    private int[] codeList;
    private RcRemoteBean chooseRemote;
    private ChannelBean curChannelBean;
    private UdpHeartBean udpHeartBean;
    @InjectView(R.id.curModeCode)
    private TextView textModeCode;

    /**
     * This is the simulated unit state. Each button derives its next value from it, and the whole
     * state is sent with every command.
     */
    private ArcStateBean arcStateBean = new ArcStateBean();
    private LinearLayout ll_center1, ll_center2, ll_center3, ll_center4;
    /**
     * This save button stays disabled until the user confirms that the unit responded to a test.
     */
    @InjectView(R.id.frag_switch_model_btn)
    private RcButton addBtn;
    private View centerView;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_switch_model, null);

        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();
        // Both argument keys are required. Otherwise the fragment shows a toast and navigates
        // back, although the rest of the setup below still runs.
        if (bundle != null && bundle.containsKey("remoteBean") && bundle.containsKey("channelBean")) {
            curChannelBean = (ChannelBean) bundle.get("channelBean");
            chooseRemote = (RcRemoteBean) bundle.get("remoteBean");
            String title = chooseRemote.getRemoteName();
            setTitle(title);
            infraredBean = new InfraredBean();
            brand = chooseRemote.getRemoteIndex();
            long cid = 0;
            String mac = curChannelBean.getDeviceMac();
            // This local shadows the field. If no recent heartbeat exists for the MAC, ip,
            // codeList and the infraredBean fields stay unset.
            UdpHeartBean udpHeartBean = ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(mac);
            if (udpHeartBean != null) {
                ip = udpHeartBean.getIp();
                CodeLibirary codeLibirary = new CodeLibirary();
                String name = chooseRemote.getRemoteName();
                // The remote name must contain '('. The text before it, for example "Foo" from
                // "Foo(3)", is the library key.
                name = name.substring(0, name.indexOf('('));
                codeList = codeLibirary.getCodeLibByName(name);
                // brand indexes codeList. When it is out of range, index 1 is used (index 0 for a
                // single entry), and brand is moved to that index.
                if (brand < codeList.length) {
                    CodeSn = codeList[brand];
                } else {
                    LsToast.show("无法正确获取码库索引");
                    brand = codeList.length > 1 ? 1 : 0;
                    CodeSn = codeList[brand];
                }
                infraredBean.setBrand(brand);
                infraredBean.setCode(CodeSn);
                infraredBean.setControlId(cid);
                infraredBean.setMac(mac);
                textModeCode.setText("当前码组号:" + CodeSn);
            }
        } else {
            LsToast.show("无法获取匹配后数据");
            onBack();
        }
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, "保存", null);

        // 初始的空调数据
        arcStateBean.setTemperature(25);
        // Starting from these values, the first temperature-up press sends 26, the first fan press
        // sends 3, and the first mode press sends 2.
        arcStateBean.setWindCapacity(2);
        arcStateBean.setManualWind(2);
        arcStateBean.setAutoWind(1);
        arcStateBean.setSwitchData(1);
        arcStateBean.setModel(1);

        centerView = view.findViewById(R.id.ib_center_switch);
        ll_center1 = (LinearLayout) centerView.findViewById(R.id.ll_hardware_center1);
        ll_center2 = (LinearLayout) centerView.findViewById(R.id.ll_hardware_center2);
        ll_center3 = (LinearLayout) centerView.findViewById(R.id.ll_hardware_center3);
        ll_center4 = (LinearLayout) centerView.findViewById(R.id.ll_hardware_center4);
        ((RcTextView) centerView.findViewById(R.id.tv_hardware_center1)).setText("风速");
        ((RcTextView) centerView.findViewById(R.id.tv_hardware_center2)).setText("温度+");
        ((RcTextView) centerView.findViewById(R.id.tv_hardware_center3)).setText("模式");
        ((RcTextView) centerView.findViewById(R.id.tv_hardware_center4)).setText("温度-");

        // The tags 1–4 are read by confirm to choose each button's background.
        ll_center1.setTag(1);
        ll_center2.setTag(2);
        ll_center3.setTag(3);
        ll_center4.setTag(4);

        ll_center1.setOnClickListener(this);
        ll_center2.setOnClickListener(this);
        ll_center3.setOnClickListener(this);
        ll_center4.setOnClickListener(this);

        addBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.iv_center_switch:
                if (arcStateBean != null) {
                    // Power toggles. 0 becomes 1, and any other value becomes 0.
                    operateAircond(v, 1, arcStateBean.getSwitchData() == 0 ? 1 : 0);
                }
                break;
            case R.id.frag_switch_model_left_btn:
                // This steps one group back. At index 0, or when codeList is null, it only shows a
                // toast.
                if (codeList != null && brand - 1 >= 0) {
                    brand--;
                    CodeSn = codeList[brand];
                    textModeCode.setText("当前码组号:" + CodeSn);
                    infraredBean.setCode(CodeSn);
                } else {
                    LsToast.show("这已经是第一个码组号了");
                }
                break;
            case R.id.frag_switch_model_right_btn:
                // This steps one group forward. At the last index, or when codeList is null, it
                // only shows a toast.
                if (codeList != null && brand + 1 < codeList.length) {
                    brand++;
                    CodeSn = codeList[brand];
                    textModeCode.setText("当前码组号:" + CodeSn);
                    infraredBean.setCode(CodeSn);
                } else {
                    LsToast.show("这已经是最后一个码组号了");
                }
                break;

            case R.id.frag_switch_model_btn:
                final RemoteDialog dialog = new RemoteDialog(mContext);
                dialog.show();
                dialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The tag of the clicked dialog view becomes the saved remote's name.
                        String name = view.getTag().toString();

                        dialog.cancel();
                        showProgressDialog();
                        String mac = curChannelBean.getDeviceMac();
                        long groupId = ManagerFactory.getGroupManager().getCurGroup().getGroupId();
                        int infraredType = 1;
                        // brandSn is the remote's original index, while the code is the CodeSn
                        // currently shown, which the arrows may have changed.
                        int brandSn = chooseRemote.getRemoteIndex();
                        long infraredId = 0;
                        // The reply is handled in readMsg, which closes the progress dialog shown
                        // above.
                        RemoteController.addRemoteRequest(mac, name, groupId, infraredType, brandSn, CodeSn, infraredId);
                    }
                });
                break;

            case R.id.ll_hardware_center1:
                if (arcStateBean != null) {
                    // Fan speed cycles 1→2→3→4→1.
                    int win = arcStateBean.getWindCapacity();
                    win += 1;
                    if (win > 4) {
                        win = 1;
                    }
                    operateAircond(v, 3, win);
                }
                break;
            case R.id.ll_hardware_center2:
                if (arcStateBean != null) {
                    int data = arcStateBean.getTemperature();
                    data = data + 1;
                    // Above 30 nothing is sent and the state stays the same, so at 30 the press
                    // only shows a toast.
                    if (data > 30) {
                        LsToast.show("空调最高温度设置为30摄氏度！");
                    } else {
                        operateAircond(v, 6, data);
                    }
                }
                break;
            case R.id.ll_hardware_center3:
                if (arcStateBean != null) {
                    int mod = arcStateBean.getModel();
                    // Mode cycles 1 through 5, then back to 1.
                    mod += 1;
                    if (mod > 5) {
                        mod = 1;
                    }
                    operateAircond(v, 2, mod);
                }
                break;

            case R.id.ll_hardware_center4:
                if (arcStateBean != null) {
                    int data = arcStateBean.getTemperature();
                    data--;
                    // Temperature-down clamps at 19 and still sends, so at 19 the command repeats
                    // 19.
                    if (data < 19) {
                        data = 19;
                    }
                    operateAircond(v, 7, data);
                }
                break;
        }
    }

    private void confirm(final View v) {
        // This asks whether the unit beeped. "No" only closes the dialog. "Yes" marks the pressed
        // button and enables saving.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("空调是否有反应?")
                .setContentText("空调是否发出滴~的一声")
                .setCancelText("未响应")
                .setConfirmText("有响应")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        try {
                            // Only the four centre buttons carry Integer tags. A press from
                            // another view, such as power, skips the background change but still
                            // enables saving.
                            if (v.getTag() != null && v.getTag() instanceof Integer) {
                                switch (((Integer) v.getTag()).intValue()) {
                                    case 1:
                                        v.setBackgroundResource(R.mipmap.hardware_btn_bg1);
                                        break;
                                    case 2:
                                        v.setBackgroundResource(R.mipmap.hardware_btn_bg2);
                                        break;
                                    case 3:
                                        v.setBackgroundResource(R.mipmap.hardware_btn_bg3);
                                        break;
                                    case 4:
                                        v.setBackgroundResource(R.mipmap.hardware_btn_bg4);
                                        break;
                                }
                            }
                            addBtn.setEnabled(true);
                            sDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();

    }

    /**
     * 测试控制空调
     *
     * @param opType
     */
    public void operateAircond(View v, int opType, int opData) {
        try {
            // opType selects which state field takes opData. Types 6 and 7 both set the
            // temperature, and opType itself is also passed to the sender. Other values change
            // nothing but still send.
            switch (opType) {
                case 1:
                    arcStateBean.setSwitchData(opData);
                    break;
                case 2:
                    arcStateBean.setModel(opData);
                    break;
                case 3:
                    arcStateBean.setWindCapacity(opData);
                    break;
                case 6:
                    arcStateBean.setTemperature(opData);
                    break;
                case 7:
                    arcStateBean.setTemperature(opData);
                    break;
            }
            // The state has already changed before sending. If the send throws, the change stays,
            // no confirm dialog appears, and the error is shown in a toast.
            UdpController.sendAirCond(infraredBean, ip, arcStateBean, opType, 0);
            confirm(v);
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show("测试控制失败：" + e.getLocalizedMessage());
        }
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // The reply is treated as a byte array. Success opens the main fragment. An error, or
            // any exception while decoding, closes the progress dialog and shows the message.
            RemoteController.addRemoteResponse((byte[]) msg, new DecodeListener() {

                @Override
                public void onSuccess(Object obj) {
                    closeProgressAllDialog();
                    showFrag(FragMain.getFragMain());

                }

                @Override
                public void onError(Object obj) {
                    closeProgressAllDialog();
                    LsToast.show(obj.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressAllDialog();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    @Override
    public boolean onBack() {
        // Navigation goes to the FragChoose fragment, and true is always returned to mark the back
        // press as handled.
        onBack(FragChoose.class);
        return true;
    }
}
