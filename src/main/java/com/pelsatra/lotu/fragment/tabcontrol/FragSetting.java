/*
 * Shows one device's settings screen, with its header, current room, a remind entry for some
 * device classes, and links to screens for icon, remind, log and room. Either a channel bean or an
 * infrared bean is set by the caller; where both exist, the channel bean wins except when choosing
 * the room screen. Renaming updates the bean's name before sending the request, keeps the old name
 * in previousName, and readMsg either confirms the new name on screen or puts the old one back.
 * refreshView reloads the bean from its manager so icon changes made on sub-screens show up.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertEditDialog;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

public class FragSetting extends BaseFragment {

    @InjectView(R.id.frag_set_time_icon)
    private ImageView icon;

    @InjectView(R.id.frag_set_time_name)
    private RcTextView name;

    @InjectView(R.id.frag_set_setting_room_name)
    private RcTextView groupName;

    @InjectView(R.id.frag_set_time_dsc)
    private RcTextView dsc;

    @InjectView(R.id.frag_set_time_mac)
    private RcTextView mac;

    @InjectView(R.id.frag_set_setting_info)
    private RelativeLayout remindPanel;


    /**
     * Only one of these two beans is expected to be set; the null check on channelBean decides
     * which device this screen describes.
     */
    private ChannelBean channelBean;
    private InfraredBean infraredBean;
    /**
     * Non-null only while a rename request is pending; it holds the name to restore if the reply
     * is an error.
     */
    private String previousName;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.frag_set_setting, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("设置");

        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, null);

        // If neither bean is set, the device header keeps the layout defaults; the room name is
        // still filled in below.
        if (null != channelBean) {
            name.setText("设备名称：" + channelBean.getChannelNickName());
            dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
            mac.setText("" + channelBean.getDeviceMac());

            // the remind entry is only offered for device classes 71 and 41
            if (channelBean.getDeviceclas() == 71 ||
                    channelBean.getDeviceclas() == 41) {
                // The remind panel's visibility is only set for channel devices, so for infrared
                // devices it stays as the layout declares it.
                remindPanel.setVisibility(View.VISIBLE);
            } else {
                remindPanel.setVisibility(View.GONE);
            }

            // Default icon by device class; for class 31 the channel number picks among three
            // icons, and a class not listed leaves the icon unchanged.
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

            // A positive icon number the user chose overrides the class default.
            if (channelBean.getIconSn() > 0) {
                icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
            }
        } else if (null != infraredBean) {
            name.setText("设备名称：" + infraredBean.getName());
            dsc.setText(Utils.getDeviceDsc(31));
            mac.setText("" + infraredBean.getControlId());

            if (infraredBean.getIconSn() == 0) {
                icon.setImageResource(Utils.getIconSet(12));
            } else {
                icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
            }
        }

        // The room label always shows the manager's current group, not a group read from the
        // device bean.
        groupName.setText("" + ManagerFactory.getGroupManager().getCurGroup().getGroupName());
    }

    @Override
    public void refreshView() {
        // Runs when coming back from a sub-screen; the bean is fetched again from the database so
        // changes saved elsewhere, such as a new icon, are picked up. Only the icon is redrawn;
        // the name and other header text are not updated here.
        if (channelBean != null) {
            // The fresh channel bean is looked up by MAC address and channel number, so the bean a
            // caller passed in is replaced by the database copy.
            channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(channelBean.getDeviceMac(),
                    channelBean.getChannelNumber());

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

            if (channelBean.getIconSn() > 0) {
                icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
            }
        } else if (null != infraredBean) {
            // Infrared devices are fetched again by control id; icon number 0 falls back to icon
            // set 12, as in onCoreViewCreated.
            infraredBean = ManagerFactory.getInfraredManager().getObjectById(infraredBean.getControlId());
            if (infraredBean.getIconSn() == 0) {
                icon.setImageResource(Utils.getIconSet(12));
            } else {
                icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each sub-screen gets the same bean this screen holds, with the channel bean taking
        // precedence when it is set.
        switch (view.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.frag_set_setting_icon:

                FragChangeIcon fragChangeIcon = new FragChangeIcon();
                if (null == channelBean) {
                    fragChangeIcon.setInfraredBean(infraredBean);
                } else {
                    fragChangeIcon.setChannelBean(channelBean);
                }
                showFrag(fragChangeIcon);
                break;
            case R.id.frag_set_setting_info:
                FragRemind fragRemind = new FragRemind();
                if (null == channelBean) {
                    fragRemind.setInfraredBean(infraredBean);
                } else {
                    fragRemind.setChannelBean(channelBean);
                }
                showFrag(fragRemind);
                break;
            case R.id.frag_set_setting_log:

                FragSetLog fragSetLog = new FragSetLog();
                if (null == channelBean) {
                    fragSetLog.setInfraredBean(infraredBean);
                } else {
                    fragSetLog.setChannelBean(channelBean);
                }
                showFrag(fragSetLog);
                break;
            case R.id.frag_set_setting_rename:
                // The name is captured when the dialog opens, so previousName gets the name from
                // before this edit even if the bean changes while the dialog is showing.
                final String nickName;

                if (null == channelBean) {
                    nickName = infraredBean.getName();
                } else {
                    nickName = channelBean.getChannelNickName();
                }


                // The edit dialog starts filled with the current name.
                final SweetAlertEditDialog changeNameDialog = new SweetAlertEditDialog(mContext);
                changeNameDialog.setContentText(nickName);
                changeNameDialog.setConfirmText("确定");
                changeNameDialog.setCancelText("取消");

                changeNameDialog.setConfirmClickListener(new SweetAlertEditDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertEditDialog sweetAlertDialog) {
                        String name = sweetAlertDialog.getContentText();

                        // An empty name is rejected with a toast and the dialog stays open. A
                        // valid name is written into the bean before the request is sent, and the
                        // earlier name is restored if the request is rejected.
                        if (!StringUtil.isEmpty(name)) {
                            // previousName is set only once a non-empty name is accepted, so
                            // cancelling the dialog leaves nothing to restore.
                            previousName = nickName;
                            if (null == channelBean) {
                                infraredBean.setName(name);
                            } else {
                                channelBean.setChannelNickName(name);
                            }

                            // The dialog closes before the request goes out, and changeName then
                            // shows the progress dialog that readMsg closes.
                            sweetAlertDialog.cancel();
                            changeName();
                        } else {
                            LsToast.show("请输入名称");
                        }
                    }
                });

                changeNameDialog.show();
                // The title is set after show() is called, unlike the other texts, which are set
                // before it.
                changeNameDialog.setTitleText("修改设备名字");
                break;
            case R.id.frag_set_setting_room:

                // Ownership is checked against the current group and the logged-in user's account
                // id; a mismatch shows a toast and stays on this screen.
                GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();

                // only the owner of the current house may move the device
                if (groupBean.getOwnerAcctid() != UserManager.user.getAcctid()) {
                    LsToast.show("您不是当前房屋的拥有者，不能更换设备所在房屋");
                    break;
                }

                FragSetRoom fragSetRoom = new FragSetRoom();

                // Here the infrared bean is checked first, the reverse of the other branches, so
                // if both beans were set the room screen would get the infrared one.
                if (null != infraredBean) {
                    fragSetRoom.setInfraredBean(infraredBean);
                } else {
                    fragSetRoom.setChannelBean(channelBean);
                }
                showFrag(fragSetRoom);
                break;
        }
    }

    /**
     * Sends the rename using the name already written into the bean. For an infrared device the
     * MAC is null and the channel number 0; for a channel device the infrared id is 0.
     */
    private void changeName() {
        String deviceMac = null;
        int channelNumber = 0;
        long infraredId = 0;

        String name;
        if (null == channelBean) {
            infraredId = infraredBean.getControlId();
            name = infraredBean.getName();
        } else {
            deviceMac = channelBean.getDeviceMac();
            channelNumber = channelBean.getChannelNumber();
            name = channelBean.getChannelNickName();
        }
        // The progress dialog is shown before sending and is closed by either branch in readMsg.
        showProgressDialog();
        SetController.modifyDeviceChannelRequest(deviceMac, channelNumber, infraredId, name);
    }

    @Override
    public void readMsg(Object obj) {
        try {
            // Every incoming payload is passed to the rename decoder; success and error both close
            // the progress dialogs.
            SetController.modifyDeviceChannelResponse((byte[]) obj, new DecodeListener() {
                @Override
                public void onSuccess(Object obj) {
                    closeProgressAllDialog();
                    // Clearing previousName on success means a later error can't restore a name
                    // that is already confirmed.
                    previousName = null;

                    // The header text is only changed after the reply succeeds, even though the
                    // bean already holds the new name.
                    if (null != channelBean) {
                        name.setText("设备名称：" + channelBean.getChannelNickName());
                    } else if (null != infraredBean) {
                        name.setText("设备名称：" + infraredBean.getName());
                    }
                }

                @Override
                public void onError(Object obj) {
                    closeProgressAllDialog();
                    // The old name is written back into the bean, but the header text is not
                    // changed, since it was never updated for the failed name.
                    if (null != previousName) {
                        if (null != channelBean) {
                            channelBean.setChannelNickName(previousName);
                        } else if (null != infraredBean) {
                            infraredBean.setName(previousName);
                        }
                        previousName = null;
                    }
                    LsToast.show(obj.toString());
                }
            });
        } catch (Exception e) {
            // Decode failures are only logged; the progress dialog stays open and previousName
            // stays set.
            e.printStackTrace();
        }
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    /**
     * Must be set before the view is created; refreshView later replaces it with the database
     * copy.
     */
    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public InfraredBean getInfraredBean() {
        return infraredBean;
    }

    /**
     * Only used when no channel bean is set; refreshView replaces it with the copy fetched by
     * control id.
     */
    public void setInfraredBean(InfraredBean infraredBean) {
        this.infraredBean = infraredBean;
    }
}
