/*
 * Holds the app's settings as public static fields read across the app. They cover server host and
 * ports, HTTP URLs built from them, FTP login details, local directories, timing values, runtime
 * flags and the table lists used on logout and gateway login. Host and ports come from system
 * properties, through port() for ports, and fall back to the defaults in code. All values except
 * the two local paths are computed when the class loads. Those paths stay empty until the
 * constructor runs with a Context.
 */
package com.pelsatra.lotu.config;

import android.content.Context;

import com.pelsatra.lotu.database.model.AskAddFriendBean;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.HeartBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.NeedBindingBean;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用配置：服务器地址、端口、接口地址、第三方 key 以及运行时标志。
 * <p>
 * Every host is this machine: 127.0.0.1 unless the system property "lotu.host" names another.
 * Each port can be set the same way (the property named beside it). The login server, gateway,
 * device UDP, HTTP and FTP stand-ins listen on these ports.
 */
public class RuicherConfig {
    private static final String TAG = "RuicherConfig";

    /** 服务器主机 */
    public static String HOST = System.getProperty("lotu.host", "127.0.0.1");

    /** 登录服务器 */
    public static String LOGIN_HOST = HOST;
    /**
     * A property that is not a number falls back to the default, e.g. lotu.login.port=abc gives
     * 18001.
     */
    public static int LOGIN_PORT = port("lotu.login.port", 18001);
    /** 网关服务器端口，由登录服务器在登录应答里告诉客户端 */
    public static int GATEWAY_PORT = port("lotu.gateway.port", 18002);

    /** 设备接收 UDP 的端口 */
    public static int UDP_SEND_PORT = port("lotu.udp.device.port", 18101);
    /** 本机监听 UDP 的端口 */
    public static int UDP_RECEIVE_PORT = port("lotu.udp.receive.port", 18102);
    /** 一键配网设备回传 JSON 的端口 */
    public static int ONE_KEY_CONFIG_PORT = port("lotu.udp.onekey.port", 18103);

    /** PM2.5 查询接口 */
    public static int PM_HTTP_PORT = port("lotu.http.pm.port", 18201);
    /**
     * Concatenated once at class load, so a later change to HOST or PM_HTTP_PORT does not update
     * this URL; the same holds for the URLs below and the host copies.
     */
    public static String ServicePMURL = "http://" + HOST + ":" + PM_HTTP_PORT + "/pm";

    /** 开放平台：设备名称、控制面板压缩包、H5 控制面板 */
    public static int OPEN_HTTP_PORT = port("lotu.http.open.port", 18202);
    public static String openHost = "http://" + HOST + ":" + OPEN_HTTP_PORT;
    public static String openDeviceNameURL = openHost + "/open/device/name";
    public static String openDeviceZipURL = openHost + "/open/app/version";
    public static String H5ControllerPanleURL = openHost + "/open/panel/index.html";

    /** 头像 FTP 服务器；FTP_PATH 是服务器上的目录，也是本地私有目录名 */
    public static String FTP_HOST = HOST;
    public static int FTP_PORT = port("lotu.ftp.port", 18021);
    public static String FTP_USER = "lotu";
    public static String FTP_PASSWORD = "lotu";
    /**
     * Passed to Context.getDir, which adds the prefix app_ to the local directory name.
     */
    public static String FTP_PATH = "photo";

    /** 本地目录，由构造方法按 Context 设置 */
    public static String FILE_USER_PHOTO = "";
    public static String FILE_OPEN_ZIP = "";

    /** 短信验证 SDK 的 key（占位） */
    public static String SHARESDK_APPKEY = "LOTU_SMS_APPKEY";
    public static String SHARESDK_APPSECRET = "LOTU_SMS_APPSECRET";

    /** 推送通道 ID，空时 LoginController 读取保存的值 */
    public static String BAIDU_CHANNELID = "";

    /** 验证码重发倒计时（秒） */
    public static int VERIFY_TIME = 60;
    /** TCP 心跳间隔（秒） */
    public static int TCP_SLEEP_TIME = 30;
    /** NetServer 检测网络状态的间隔（秒），关于页的“10秒检测网络状态提示” */
    public static int NET_CHECK_TIME = 10;
    /** UDP 心跳有效时间（秒） */
    public static int udpIntervalSecond = 30;
    /** 发出控制命令后这段时间（毫秒）内收到回传就震动 */
    public static long delayTime = 1000;
    /** 两次请求开放设备面板的最小间隔（毫秒） */
    public static long minRequestOpenWebView = 60 * 1000;

    /** 连接上网关的时间，0 表示未连接网关 */
    public static long appConnectGetwayTime = 0;
    /** 本次运行是否还要检查更新 */
    public static boolean update_Flag = true;

    /** 退出登录时清空的表 */
    public static List<Class<?>> listTable = new ArrayList<Class<?>>(Arrays.<Class<?>>asList(
            UserBean.class, UserInfoBean.class, GroupBean.class, DeviceBean.class, ChannelBean.class,
            InfraredBean.class, ArcStateBean.class, PlanBean.class, SmartHomeBean.class, FriendBean.class,
            ShareBean.class, ChatBean.class, AskAddFriendBean.class, HeartBean.class, NeedBindingBean.class));
    /** 登录网关成功、重新写入数据时保留的表 */
    public static List<Class<?>> listTableNotClear = new ArrayList<Class<?>>(Arrays.<Class<?>>asList(
            UserBean.class, ChatBean.class, AskAddFriendBean.class));

    public RuicherConfig(Context context) {
        // getDir creates the directory if needed, so FILE_USER_PHOTO always points at an existing
        // folder once constructed.
        File photo = context.getDir(FTP_PATH, Context.MODE_PRIVATE);
        FILE_USER_PHOTO = photo.getPath();
        FILE_OPEN_ZIP = new File(context.getFilesDir(), "open").getPath();
        // The mkdirs result is not checked; it is false also when the folder already exists.
        new File(FILE_OPEN_ZIP).mkdirs();
    }

    /**
     * Reads the named property with def as its default. Any text Integer.parseInt rejects yields
     * def, while any number it accepts is returned unchanged, even one outside the port range.
     */
    private static int port(String property, int def) {
        try {
            return Integer.parseInt(System.getProperty(property, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
