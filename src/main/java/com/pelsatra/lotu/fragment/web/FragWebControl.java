/*
 * Shows a device's control panel in a WebView and passes commands both ways between the page and
 * the device. setControlModel must run before the view is created, since onCoreViewCreated reads
 * the channel's MAC to look up the device record and the app version record. The page is loaded
 * from a local index.html when one exists or can be unzipped, and otherwise from a remote panel
 * URL built from the device's user and product ids. A JavaScript bridge lets the page send
 * commands out, while readMsg and deviceOpenHeartMsg push device commands into the page through
 * ReceiveControlCommand.
 */
package com.pelsatra.lotu.fragment.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.Action;
import com.pelsatra.lotu.database.model.AppVersionBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.net.controller.OperateController;
import com.pelsatra.lotu.net.controller.WebController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.FileUtils;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.util.ZipUtilsMe;
import com.pelsatra.lotu.view.RcWebView;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragWebControl extends BaseFragment {
    @InjectView(R.id.webView)
    private RcWebView webView;
    /**
     * URL the WebView loads; it is set before each initWebView call, in one path from the unzip
     * thread.
     */
    private String RcUrl = "";
    private Handler mHandler;
    /**
     * User id written in base 36, as sent in the remote panel URL query.
     */
    private String uidStr = "";
    private int pid = 0;
    private long uid = 0;
    private ControlModel controlModel;
    private ChannelBean channelBean;

    /**
     * Priority of the last command passed to the page; it is -1 until a command has been accepted
     * and is compared with each new one in ReceiveControlCommand.
     */
    private int oldPri = -1;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web_contral, null);

        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // The handler is bound to the looper of the thread that creates it here. Message 1, posted
        // by the unzip thread, runs initWebView on that thread instead of on the worker thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                Intent i = new Intent();
                switch (msg.what) {
                    case 1:
                        initWebView();
                        break;
                }
            }

            ;
        };
        Map<String, Object> map = new HashMap<>();
        map.put("deviceMac", channelBean.getDeviceMac());
        LogUtils.e(TAG, "deviceMac = " + channelBean.getDeviceMac());
        List<DeviceBean> listDeviceBean = ManagerFactory.getDeviceManager().getListByParams(map);
        if (null != listDeviceBean && listDeviceBean.size() > 0) {
            DeviceBean deviceBean = listDeviceBean.get(0);

            uid = deviceBean.getUserId();
            pid = deviceBean.getProductId();
            LogUtils.e(TAG, "long userid = " + uid);
            // Example: a user id of 1295 becomes "zz" in base 36, since 35*36+35 is 1295.
            uidStr = Long.toString(uid, 36);
            LogUtils.e(TAG, "userId = " + uidStr + " pid = " + pid);
        } else {
            // Without a device record there is no user or product id to build a panel URL, so the
            // fragment goes back and stops setup.
            LsToast.show("抱歉，此硬件没有对应的控制面板！");
            onBack();
            return;
        }
        setTitle("" + controlModel.getName());
        setTitleRightVisiable(false, "");
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("mac", channelBean.getDeviceMac());
        final List<AppVersionBean> appVersionBeanList = ManagerFactory.getAppVersionManager().getListByParams(mapParams);
        if (appVersionBeanList != null && appVersionBeanList.size() > 0) {
            AppVersionBean appVersionBean = appVersionBeanList.get(0);
            // The local panel lives in an "open" folder named after the version record's id and
            // number, which holds uid_pid_cid/index.html. The zip archive has the same folder name
            // plus ".zip".
            final String fileDir = RuicherConfig.FILE_OPEN_ZIP + File.separator + "open" + appVersionBean.getId() + "_"
                    + appVersionBean.getNum();
            final String indexPath = fileDir + File.separator + appVersionBean.getUid() + "_" + appVersionBean.getPid()
                    + "_" + appVersionBean.getCid() + File.separator + "index.html";
            if (FileUtils.isFileExist(indexPath)) {
                RcUrl = "file://" + indexPath;
                initWebView();
            } else {
                // Unzipping runs off the UI thread. Afterwards the thread checks for the index
                // file again and falls back to the remote URL if it is still missing. The catch
                // covers only starting the thread, not failures inside it.
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            ZipUtilsMe.upZipFile(fileDir + ".zip", fileDir);
                            RcUrl = FileUtils.isFileExist(indexPath) ? "file://" + indexPath
                                    : RuicherConfig.H5ControllerPanleURL + "?uid=" + uidStr + "&pid=" + pid;
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(1);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    RcUrl = RuicherConfig.H5ControllerPanleURL + "?uid=" + uidStr + "&pid=" + pid;
                    initWebView();
                }
            }
        } else {
            // Without a version record the remote panel is used; for example uid "zz" and pid 7
            // give H5ControllerPanleURL?uid=zz&pid=7.
            RcUrl = RuicherConfig.H5ControllerPanleURL + "?uid=" + uidStr + "&pid=" + pid;
            initWebView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView.getSettings().setUserAgentString("ruicherandroid");
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // No separator is added, so "webcache" is appended to the files directory's own name,
        // giving a sibling path of that directory rather than a child.
        String cacheDirPath = mContext.getFilesDir().getAbsolutePath() + "webcache";
        System.out.println("cacheDirPath=" + cacheDirPath);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        WebViewClient wc = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i("LsURL = " + url);
            }

        };
        webView.setWebViewClient(wc);
        webView.loadUrl(RcUrl);
        webView.addJavascriptInterface(FragWebControl.this, "RuiCherJsBridge");
        // Returning true consumes long presses, so the WebView's default long-press handling, such
        // as text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }


    /**
     * The page calls this through the bridge, on a WebView background thread, with an Action as
     * JSON. The action's bytes are turned into a hex string and sent to this channel's device MAC.
     * Any failure, including bad JSON, is shown as a toast instead of being thrown back into the
     * page.
     */
    @JavascriptInterface
    public void SendControlCommand(String params) {
        try {
            Gson gson = new Gson();

            Action action = gson.fromJson(params, Action.class);

            String order = StringUtil.bytesToHexString(action.getBytes());
            WebController.operateOpenDevice(channelBean.getDeviceMac(), order);
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }

    }

    /**
     * Passes a hardware command to the page when its priority is newer than the last one.
     *
     * @param newPpri priority of the received command
     * @param params  command as hex string
     */
    public void ReceiveControlCommand(int newPpri,final String params) {
        // The priority check runs on the caller's thread, but the page update is posted to the UI
        // thread because the WebView may only be used there.
        boolean isUpdate = Utils.isNeedUpdateByPri(newPpri, oldPri);
        if (isUpdate) {
            oldPri = newPpri;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Action action = new Action();
                    action.setType("hardware");
                    action.setOrder(params);
                    action.setBytes(Utils.hexString2Bytes(params));
                    // loadUrl decodes percent escapes in a javascript: URL, so each literal % is
                    // escaped as %25 to reach the script unchanged. The JSON is passed in as an
                    // object literal argument.
                    String actionJson = StringUtil.toJson(action).replace("%", "%25");
                    webView.loadUrl("javascript:$.receiveAction("+actionJson+")");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;

            default:
                break;
        }
    }

    /**
     * Decodes an incoming message; on success the result map carries mac, pri and order. Only
     * messages whose MAC matches this channel's MAC, ignoring case, are forwarded to
     * ReceiveControlCommand, and decode errors are ignored.
     */
    @Override
    public void readMsg(Object msg) {
        try {
            OperateController.decodeOpenZigbee(msg, new DecodeListener() {

                @Override
                public void onSuccess(Object o) {
                    Map<String, Object> objectMap = (Map<String, Object>) o;
                    String mac = objectMap.get("mac").toString();
                    int pri = (int) objectMap.get("pri");
                    String order = objectMap.get("order").toString();
                    if (!com.pelsatra.lotu.util.StringUtil.isEmpty(mac) && mac.toUpperCase().equals(channelBean.getDeviceMac().toUpperCase())){
                        ReceiveControlCommand(pri,order);
                    }

                }

                @Override
                public void onError(Object o) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void readMsg(Object msg, InetAddress addr) {

    }

    /**
     * customData holds a priority and an order separated by a comma; for example "3,A1B2" forwards
     * priority 3 with order "A1B2". Data with fewer than two parts is ignored, and a non-numeric
     * priority makes parseInt throw.
     */
    public void deviceOpenHeartMsg(String mac, final String customData) {
        if (!com.pelsatra.lotu.util.StringUtil.isEmpty(mac) && mac.toUpperCase().equals(channelBean.getDeviceMac().toUpperCase())){
            String[] str= customData.toString().split(",");
            if (str.length < 2) {
                return;
            }
            ReceiveControlCommand(Integer.parseInt(str[0]),str[1]);
        }
    }

    public ControlModel getControlModel() {
        return controlModel;
    }

    /**
     * Also keeps the model's bean as the ChannelBean used for every MAC lookup and comparison; the
     * cast throws if the bean is of another type.
     */
    public void setControlModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        this.channelBean = (ChannelBean) controlModel.getBean();
    }
}
