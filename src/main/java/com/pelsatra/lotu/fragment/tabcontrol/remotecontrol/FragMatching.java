/*
 * Drives the matching step for an air-conditioner remote. After the view is set up it registers
 * for UDP messages, and readMsg hands each packet to UdpController.intoLearingResponse. A
 * learning-status reply for the current device's MAC shows a toast. A learned code starts a
 * two-round search over every stored remote that has the chosen remote's name. The best-scoring
 * remote then opens FragSwitchModel together with the current channel. Cancel and back both send a
 * stop-learning command first. chooseRemote and curChannelBean must be set through the setters
 * before the fragment is used, because clicks, back and incoming messages all dereference them.
 */
package com.pelsatra.lotu.fragment.tabcontrol.remotecontrol;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.udp.CoreUdpReadListener;
import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.RcRemoteBean;
import com.pelsatra.lotu.net.controller.UdpController;
import com.pelsatra.lotu.net.udp.UdpMsgListener;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * describe :空调品牌匹配界面
 */
public class FragMatching extends BaseFragment implements CoreUdpReadListener {

    /**
     * Shows the description string resource after Html.fromHtml, so the string's markup is
     * rendered rather than shown as text.
     */
    @InjectView(R.id.frag_matching_dsc_text)
    private TextView dscText;

    /**
     * Starts as the remote picked by the caller, whose name limits the candidates. It is replaced
     * by the match result before FragSwitchModel is opened.
     */
    private RcRemoteBean chooseRemote;
    /**
     * Provides the device MAC that learning commands are sent to and that incoming status replies
     * are filtered by.
     */
    private ChannelBean curChannelBean;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_matching, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        setTitle("选择型号");
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, "", null);
        dscText.setText(Html.fromHtml(getResources().getString(R.string.choose_model_dsc)));

        // Without this registration readMsg receives nothing. onBack undoes it.
        CoreUdpUtil.addReadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.frag_matching_cancel_btn:
                // Takes the device out of learning mode before returning to the previous fragment.
                UdpController.send2InfraredLearning(curChannelBean.getDeviceMac(), false);
                back2LastFrag(null);
                break;
        }
    }

    @Override
    public boolean onBack() {
        // The order is: stop learning on the device, stop listening, then let the base class
        // navigate.
        UdpController.send2InfraredLearning(curChannelBean.getDeviceMac(), false);
        CoreUdpUtil.removeReadListener(this);
        return super.onBack();
    }

    @Override
    public void readMsg(Object msg, InetSocketAddress address) {
        try {
            // The decoder calls back whichever listener method fits the packet. Any exception from
            // decoding is caught and printed, so one bad packet does not escape readMsg.
            UdpController.intoLearingResponse(msg, address, new UdpMsgListener() {
                @Override
                public void receiveLearningStatus(String mac, boolean isInto) {
                    // MACs are compared in upper case, so "aa:bb" matches "AA:BB". Status replies
                    // for other devices, or with a null MAC, are ignored.
                    if (mac != null && curChannelBean.getDeviceMac().toUpperCase().equals(mac.toUpperCase())) {
                        if (isInto) {
                            LsToast.show("进入学习状态");
                        } else {
                            LsToast.show("退出学习状态");
                        }
                    }
                }

                @Override
                public void LearningContext(String mac, final byte[] context) {
                    // The matching and the fragment switch are posted to MainActivity's UI thread
                    // because they show dialogs and change fragments. The search itself therefore
                    // runs on that thread while the progress dialog is shown.
                    MainActivity mainActivity = (MainActivity) RuicherManager.getActivity(MainActivity.class);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This builds a log line of the signed byte values, so bytes 30 and
                            // 255 print as "[30,-1,]".
                            String byteStr = "[";
                            for (byte b : context) {
                                byteStr += b;
                                byteStr += ",";
                            }
                            byteStr += "]";

                            System.out.println(byteStr);
                            showProgressDialog();
                            long time = System.currentTimeMillis();

                            try {

                                // Candidates are every stored remote whose remote_name equals the
                                // chosen remote's name.
                                Map<String, Object> queryMaps = new HashMap<String, Object>();
                                queryMaps.put("remote_name", chooseRemote.getRemoteName());
                                List<RcRemoteBean> rcRemoteBeanList = ManagerFactory.getRcRemoteManager().getListByParams(queryMaps);
                                // maxCount and maxId hold the best score so far and its remote.
                                // map collects ids whose score reached or tied that best at the
                                // moment they were scored.
                                int maxCount = 0;
                                int maxId = 0;
                                int count = 0;
                                RcRemoteBean rcRemote;
                                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                                // 第一轮：按十六进制字节对比，误差在 ±15 内计为匹配
                                for (int i = 0, len = rcRemoteBeanList.size(); i < len; i++) {
                                    count = 0;
                                    rcRemote = rcRemoteBeanList.get(i);
                                    for (int j = 0; j < context.length; j++) {
                                        // Each received byte is compared with one two-character
                                        // hex pair. Bytes beyond the stored string's length are
                                        // skipped, so a score is at most the smaller of the byte
                                        // count and half the string length.
                                        if (j*2+1 < rcRemote.getRemoteValue().length()) {
                                            String v = "" + rcRemote.getRemoteValue().charAt(2 * j) + rcRemote.getRemoteValue().charAt(2 * j + 1);
                                            int b = Integer.parseInt(v, 16);
                                            // context[j] is read as unsigned (0..255) to match the
                                            // parsed pair. Received 30 against "1A" (26)
                                            // gives a difference of 4, which scores.
                                            int a = (context[j] & 0xFF) - b;
                                            if (a <= 15 && a >= -15) {
                                                count++;
                                            }
                                        }
                                    }
                                    if (count > maxCount) {
                                        maxCount = count;
                                        maxId = rcRemote.getId();
                                        map.put(rcRemote.getId(), count);
                                    } else if (count == maxCount) {
                                        // Only remotes that reach or tie the running best are
                                        // recorded. Lower counts are filtered out after the loop
                                        // by comparing with the final maxCount.
                                        map.put(rcRemote.getId(), count);
                                    }
                                }

                                // rcList2 holds every round-one remote that scored the final
                                // maxCount, reloaded from the DAO by id.
                                List<RcRemoteBean> rcList2 = new ArrayList<>();

                                for (Integer in : map.keySet()) {
                                    if (map.get(in) == maxCount) {
                                        rcList2.add(ManagerFactory.getRcRemoteManager().getDao().queryForId(in));
                                    }
                                }

                                System.out.println("第一次查找到的结果 maxId = " + maxId + "   maxCount = " + maxCount);

                                // Round two starts from zero. From here on only maxCount and maxId
                                // decide the result.
                                map.clear();
                                maxCount = 0;
                                // 第二轮：按字符逐个对比，误差在 ±7 内计为匹配
                                for (int i = 0, len = rcList2.size(); i < len; i++) {
                                    count = 0;
                                    rcRemote = rcList2.get(i);
                                    for (int j = 0; j < context.length; j++) {
                                        if (j < rcRemote.getRemoteValue().length()) {
                                            // Here the raw signed byte is compared with the
                                            // character code at the same position. For example,
                                            // byte 70 against 'A' (65) differs by 5, which scores.
                                            int a = context[j] - rcRemote.getRemoteValue().charAt(j);
                                            if (a <= 7 && a >= -7) {
                                                count++;
                                            }
                                        }
                                    }
                                    // A strictly higher count is needed to take the lead, so among
                                    // ties the first one reached wins. rcList2 was filled from a
                                    // HashMap key set, so that order follows the map, not the
                                    // query.
                                    if (count > maxCount) {
                                        maxCount = count;
                                        maxId = rcRemote.getId();
                                        System.out.println("id = " + rcRemote.getId() + "   count = " + count);
                                    } else if (count == maxCount) {
                                        map.put(rcRemote.getId(), count);
                                    }
                                }
                                System.out.println("第二次查找到的结果 maxId = " + maxId + "   maxCount = " + maxCount);
                                // The winner's id is reloaded as the new chosen remote. If rcList2
                                // is empty, maxId keeps its round-one value.
                                chooseRemote = ManagerFactory.getRcRemoteManager().getDao().queryForId(maxId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs whether or not the search threw. After an exception the
                            // previous chooseRemote is passed on unchanged.
                            long useTime;
                            useTime = System.currentTimeMillis() - time;
                            closeProgressAllDialog();
                            System.out.println("搜索耗时：" + useTime);
                            FragSwitchModel fragSwitchModel = new FragSwitchModel();
                            // FragSwitchModel reads exactly these two keys and refuses to set up
                            // if either is absent.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("remoteBean", chooseRemote);
                            bundle.putSerializable("channelBean", curChannelBean);
                            fragSwitchModel.setArguments(bundle);
                            showFrag(fragSwitchModel);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RcRemoteBean getChooseRemote() {
        return chooseRemote;
    }

    /**
     * This must be called before any learned code arrives, since the candidate query reads the
     * remote's name.
     */
    public void setChooseRemote(RcRemoteBean chooseRemote) {
        this.chooseRemote = chooseRemote;
    }

    public ChannelBean getCurChannelBean() {
        return curChannelBean;
    }

    /**
     * This must be called before the fragment handles any click, back or message, since all of
     * them read its MAC.
     */
    public void setCurChannelBean(ChannelBean curChannelBean) {
        this.curChannelBean = curChannelBean;
    }
}
