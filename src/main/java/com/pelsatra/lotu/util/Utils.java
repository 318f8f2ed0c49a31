/*
 * Static helpers shared by the app's screens: loading the user's avatar, looking up device-class
 * labels, icons and colours, reading environment values, and small conversion and system-service
 * wrappers. Icon and error lookups fill the static caches iconsIds, iconsIdsSet and errors from
 * resource arrays on first use, through the RuicherApplication singleton. Then they index them
 * with 1-based numbers. loadUserPhoto and vibratePhone use the static flags loadUserPhotoState and
 * isRocking to refuse a second request while a background thread is still running. The thread
 * clears its flag when it finishes. Callbacks that change views are moved to the main thread,
 * either with runOnUiThread or with a Handler bound to the main Looper.
 */
package com.pelsatra.lotu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.utils.FileUtils;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.fragment.tabcontrol.FragTabControl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 工具类
 */
public class Utils extends LsUtil {
    public static String TAG = "Utils";

    // 设备主类，小类
    public final static int DeviceClassHost = 1;//主机类
    public final static int DeviceClassSinglePlug = 11;//单路插座
    public final static int DeviceClassSingleSwitch = 22;//照明开关
    public final static int DeviceClassInfrared = 31;//红外设备
    public final static int DeviceClassNightLight = 41;//小夜灯
    public final static int DeviceClassMagnet = 71;//门窗磁
    public final static int DeviceClassThreeWaySwitch = 81;//三路开关
    public final static int DeviceClassOpen = 101;//开放平台设备
    /**
     * The only device class with no label of its own: getBgColor maps it to white, while
     * getDeviceDsc and getDeviceIcon have no case for it and return "" and 0.
     */
    public final static int DeviceClassLotu = 111;
    public final static int DeviceClassVideo = 121;//摄像头
    public final static int DeviceClassVoice = 151;//拾音器

    /**
     * Filled once by getIcon from R.array.icons and kept for the life of the process; iconsIdsSet
     * plays the same role for getIconSet and R.array.icons_set.
     */
    public static int[] iconsIds = null;//缓存解析过的图片ID
    public static int[] iconsIdsSet = null;//缓存解析过的图片ID
    /**
     * Loaded lazily by getError from R.array.errors; entry n-1 holds the message for error code n.
     */
    public static String[] errors = null;//错误消息对照

    public static String logStringCache = null;
    /**
     * Set for about one second after vibratePhone starts a vibration, and cleared by that call's
     * sleeper thread; calls made in between are ignored.
     */
    public static boolean isRocking = false;
    public static Vibrator vibrator;
    /**
     * Guards the FTP avatar download so only one runs at a time; it goes false when a download
     * starts and back to true on success, on the failure step, or on an exception.
     */
    public static boolean loadUserPhotoState = true;

    /**
     * 加载用户头像：网络地址直接加载，否则优先本地文件，本地没有时从 FTP 下载
     */
    public static void loadUserPhoto(final BaseFragment fragment , final ImageView imageView){
        // Nothing is loaded when there is no user or the icon name is empty, so the ImageView
        // keeps whatever it already shows.
        if (UserManager.userInfo != null && !StringUtil.isEmpty(UserManager.userInfo.getIcon())) {
            final  String localPath = RuicherConfig.FILE_USER_PHOTO;
            final String fileName = UserManager.userInfo.getIcon();
            // A name containing an http or https URL anywhere is handed straight to Picasso with
            // the circle transform; in that case the local cache and FTP are never used.
            if(fileName.contains("http://") || fileName.contains( "https://")){
                Picasso.with(RuicherApplication.getInstance()).load(fileName).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imageView);
                return;
            }
            final  String serverPath = RuicherConfig.FTP_PATH;
            final String localPhotoPath = localPath + File.separator + fileName;
            LogUtils.d(TAG,"localPhotoPath = " + localPhotoPath);
            // A file already saved under FILE_USER_PHOTO is drawn from disk with the same circle
            // transform and placeholders, so a photo is downloaded at most once per file name.
            if(FileUtils.isFileExist(localPhotoPath)){
                File fileImg = new File(localPhotoPath);
                Picasso.with(RuicherApplication.getInstance()).load(fileImg).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imageView);
            } else {
                // While a download is in flight, later calls return without drawing anything; the
                // view is only updated by the callback of the first call.
                if(loadUserPhotoState){
                    loadUserPhotoState = false;
                    // The FTP transfer runs on a plain background thread; the target directory is
                    // created first so downloadSingleFile has somewhere to write.
                    new Thread() {
                        @Override
                        public void run() {
                            FtpUtil ftpUtil = new FtpUtil();
                            FileUtils.creatSDDir(localPath);
                            try {
                                ftpUtil.downloadSingleFile(serverPath,
                                        localPath + File.separator, fileName,
                                        new FtpUtil.DownLoadProgressListener() {
                                            @Override
                                            public void onDownLoadProgress(
                                                    String currentStep,
                                                    long downProcess, File file) {
                                                // Progress is matched by exact step text; any other
                                                // step leaves loadUserPhotoState false, so only the
                                                // success and failure strings reopen the guard.
                                                if (currentStep.equals("ftp文件下载成功")) {
                                                    loadUserPhotoState = true;
                                                    // View and preference work is moved to the UI
                                                    // thread; the fragment must still be attached,
                                                    // because getActivity() is called here from the
                                                    // download callback.
                                                    fragment.getActivity().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    LogUtils.d(TAG,"下载完成加载本地头像："+localPhotoPath);
                                                                    // After the download the bitmap is decoded and set
                                                                    // directly, so this first display skips Picasso's
                                                                    // CircleTransform that the other two paths apply.
                                                                    Bitmap bm = BitmapFactory
                                                                            .decodeFile(localPhotoPath);
                                                                    imageView.setImageBitmap(bm);
                                                                    // Four preference keys are set to "true" after each
                                                                    // successful download; code elsewhere can read them
                                                                    // to see that the user photo changed.
                                                                    SharedPreferencesUtil.saveData(
                                                                            fragment.getActivity(),
                                                                            "changeUserInfoSlideMenu",
                                                                            "true");
                                                                    SharedPreferencesUtil.saveData(
                                                                            fragment.getActivity(),
                                                                            "changeUserInfoFragTabControl",
                                                                            "true");
                                                                    SharedPreferencesUtil.saveData(
                                                                            fragment.getActivity(),
                                                                            "changeUserInfoMsgCenterTabControl",
                                                                            "true");
                                                                    SharedPreferencesUtil.saveData(
                                                                            fragment.getActivity(),
                                                                            "changeUserFragTabControl",
                                                                            "true");
                                                                }
                                                            });
                                                } else if (currentStep.equals("ftp文件下载失败")) {
                                                    loadUserPhotoState = true;
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                // Any exception from the FTP call reopens the guard so a later
                                // call can retry the download.
                                loadUserPhotoState = true;
                                e.printStackTrace();
                            }
                        };

                    }.start();
                }

            }
        }
    }
    /**
     * 功能：根据特定值获得背景颜色
     *
     * @param num 特定数值
     * @return 颜色
     */
    public static int getBgColor(int num) {
        // Device-class constants and the raw values 0, 2 and 2001 share one switch; the switch
        // classes and any unknown value both get bg_item_temp, and Lotu gets white.
        switch (num) {
            case DeviceClassLotu:
                return  R.color.white;
            case 0:
                return R.color.bg_item_term;
            case DeviceClassSingleSwitch:
            case DeviceClassSinglePlug:
            case DeviceClassThreeWaySwitch:
                return R.color.bg_item_temp;
            case 2:
                return R.color.bg_item_sun;
            case 2001:
                return R.color.bg_item_remote;
            default:
                return R.color.bg_item_temp;
        }
    }
    /**
     * Maps a 1-based icon number to a drawable id, for example 3 gives iconsIds[2]; the array is
     * read from resources once and then reused.
     */
    public static int getIcon(int iconSn) {
        if (iconsIds == null) {
            TypedArray ar = RuicherApplication.getInstance().getResources()
                            .obtainTypedArray(R.array.icons);
            final int len = ar.length();
            iconsIds = new int[len];
            for (int i = 0; i < len; i++) {
                iconsIds[i] = ar.getResourceId(i, 0);
            }
            ar.recycle();
        }
        int icon;
        // Zero, negative numbers and numbers past the end all fall back to the first icon, so
        // R.array.icons must not be empty. A number equal to the length still maps to the last
        // entry.
        if(iconSn > iconsIds.length || iconSn<=0){
            icon = iconsIds[0];
        }else {
            icon = iconsIds[iconSn - 1];
        }
        return icon;
    }
    public static int getIconSet(int iconSn) {
        if (iconsIdsSet == null) {
            TypedArray ar = RuicherApplication.getInstance().getResources()
                    .obtainTypedArray(R.array.icons_set);
            final int len = ar.length();
            iconsIdsSet = new int[len];
            for (int i = 0; i < len; i++) {
                iconsIdsSet[i] = ar.getResourceId(i, 0);
            }
            ar.recycle();
        }
        int icon;
        if(iconSn > iconsIdsSet.length || iconSn<=0){
            icon = iconsIdsSet[0];
        }else {
            icon = iconsIdsSet[iconSn - 1];
        }
        return icon;
    }

    /**
     * The default text embeds the code itself, for example code 0 or any code past the array gives
     * "未知错误[0]"-style text, while code 1 gives errors[0].
     */
    public static String getError(int code) {
        String error = "未知错误[" + code + "]";
        if (errors == null) {
            errors = RuicherApplication.getInstance().getResources()
                    .getStringArray(R.array.errors);
        }
        if (code > 0 && code <= errors.length) {
            error = errors[code - 1];
        }
        return error;
    }

    /**
     * Only the odd levels 1, 3, 5, 7 and 9 have a description; every other value, even ones in
     * between, returns an empty string.
     */
    public static String getSunDsc(int sun) {
        String dsc = "";
        switch (sun) {
            case 1:
                dsc = "很暗";
                break;
            case 3:
                dsc = "暗";
                break;
            case 5:
                dsc = "舒适";
                break;
            case 7:
                dsc = "亮";
                break;
            case 9:
                dsc = "很亮";
                break;
            default:
                break;
        }
        return dsc;
    }

    /**
     * 功能：软件盘的打开或者关闭
     *
     * @param context
     * @param et
     * @param isShow  是否显示 true为显示
     */
    public static void setSoftKeyboard(Context context, EditText et, boolean isShow) {
        if (et == null || context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing uses toggleSoftInput rather than an explicit show request, then focuses the
        // field; hiding needs the field's window token and clears focus afterwards.
        if (isShow) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            et.requestFocus();
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            et.clearFocus();
        }

    }

    /**
     * 获取远程遥控器名称
     * 遥控器默认名称设置
     * @return 远程遥控器名称
     */
    public static String getRemoteControlName() {
        // 默认名、前缀
        String defaultName = "遥控器";
        //后缀：当前时间按 16 进制转换
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
                'K', 'L', 'M', 'N', 'P', 'R', 'S', 'T', 'U',
                'W', 'X', 'Y', 'Z'};
        // The current time in tenths of a second is written in upper-case hex, filled right to
        // left into a 32-char buffer; only digits[0..15] are reached because the base is 16.
        long i = System.currentTimeMillis() / 100;
        if (i < 0)
            i = 2L * ((long) Integer.MAX_VALUE) + i + 2;
        int charPos = 32;
        int system =  16;
        char[] buf = new char[32];
        // The loop emits the low digit while more than one digit remains, and the line after it
        // emits the last one, so zero still yields "0". Example: 300 gives 'C' (300 % 16 = 12),
        // then 18 gives '2', then 1 gives '1', so the digits read "12C".
        while ((i / system) > 0) {
            buf[--charPos] = digits[(int) (i % system)];
            i = i / system;
        }
        buf[--charPos] = digits[(int) (i % system)];
        // Only the filled tail of the buffer, from charPos to the end, is appended after the
        // default prefix, e.g. "遥控器12C".
        return defaultName + new String(buf, charPos, (32 - charPos));
    }

    public static byte[] hexString2Bytes(String hexString) {
        // An odd-length string returns null instead of throwing; a null string throws from
        // length().
        if ((hexString.length() % 2) != 0)
            return null;
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of characters is parsed as base-16 and narrowed to a byte, for example
            // "0AFF" gives {10, -1}; a pair that is not hex throws NumberFormatException.
            int s = Integer
                    .valueOf(hexString.substring(i * 2, i * 2 + 2), 16);
            bytes[i] = (byte) s;
        }
        return bytes;
    }

    /**
     * 始终返回 true，即总是需要上报
     */
    public static boolean isNeedUpdateByPri(int newPri, int oldPri) {
        // Both priorities are ignored.
        return true;
    }
    public static void vibratePhone(final Context context) {

        // Calls that arrive while the flag is set do nothing, so vibrations are at least one
        // second apart.
        if (isRocking) {

            return;

        } else {

            try {

                // The Vibrator service is taken from the first caller's context and kept in a
                // static field for later calls.
                if(vibrator == null){
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(400);

                // The flag is set only after vibrate() returns, so an exception from the service
                // lookup or the vibrate call leaves it false and the next call tries again.
                isRocking = true;

                // A short-lived thread sleeps 1000 ms and then clears the flag; the vibration
                // itself lasts 400 ms.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isRocking = false;
                    };
                }.start();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Reports the one-second window kept by vibratePhone, not the Vibrator's actual state.
     */
    public static boolean phoneIsVibrating(){
        return isRocking;
    }

    /**
     * Maps a single digit 0–9 to its number drawable; anything outside that range returns 0, which
     * is not a valid resource id.
     */
    public static int getNumIcon(int num){
        int numRes = 0;
        switch (num) {
            case 0:
                numRes = R.mipmap.num0;
                break;
            case 1:
                numRes = R.mipmap.num1;
                break;
            case 2:
                numRes = R.mipmap.num2;
                break;
            case 3:
                numRes = R.mipmap.num3;
                break;
            case 4:
                numRes = R.mipmap.num4;
                break;
            case 5:
                numRes = R.mipmap.num5;
                break;
            case 6:
                numRes = R.mipmap.num6;
                break;
            case 7:
                numRes = R.mipmap.num7;
                break;
            case 8:
                numRes = R.mipmap.num8;
                break;
            case 9:
                numRes = R.mipmap.num9;
                break;
            default:
                break;
        }
        return numRes;
    }

    /**
     * Keeps only ASCII letters, digits, '.', '-' and '_', in order; for example "a b/c.1" becomes
     * "abc.1". A null argument throws.
     */
    public static String formatProtoName(String protoName) {
        String pm = "";
        for (int i = 0; i < protoName.length(); i++) {
            char c = protoName.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-'
                    || c == '_')
                pm += c;
        }
        return pm;
    }

    /**
     * Operation labels indexed from 0 by getOperationDsc; the position of each entry is its
     * operation code, so new labels must be added at the end.
     */
    private static final String[] OPERATION = {"控制关闭", "控制打开", "分享", "制定计划", "删除分享", "忽略计划", "删除计划", "修改昵称", "修改计划", "绑定设备", "解除绑定设备", "定时控制打开",
            "定时控制关闭", "添加红外遥控器", "红外遥控器控制", "智能家庭控制", "修改图标", "关闭报警提醒", "打开报警提醒", "更换房间", "更改红外遥控面板控制码",
            "修改绑定电视", "启动计划", "开放模块", "计划执行开放Zigbee控制", "触发报警"};


    /**
     * Out-of-range positions, negative or at least OPERATION.length, return "未知操作" instead of
     * throwing.
     */
    public static String getOperationDsc(int postion) {
        return postion >= 0 && postion < OPERATION.length ? OPERATION[postion] : "未知操作";
    }
    /**
     * Unknown classes, including DeviceClassLotu, return an empty string.
     */
    public static String getDeviceDsc(final int deviceClass){
        String dsc = "";
        switch (deviceClass) {
            case DeviceClassHost:
                dsc = "睿橙主机";
                break;
            case DeviceClassSinglePlug:
                dsc = "单路插座";
                break;
            case DeviceClassSingleSwitch:
                dsc = "睿橙照明开关";
                break;
            case DeviceClassInfrared:
                dsc = "睿橙红外设备";
                break;
            case DeviceClassNightLight:
                dsc = "小夜灯";
                break;
            case DeviceClassThreeWaySwitch://三路开关
                dsc = "三路开关";
                break;
            case DeviceClassMagnet:
                dsc = "门窗磁";
                break;
            case DeviceClassOpen:
                dsc = "开放平台设备";
                break;
            case DeviceClassVideo:
                dsc = "摄像头";
                break;
            case DeviceClassVoice:
                dsc = "拾音器";
                break;
            default:
                break;
        }
        return dsc;
    }
    /**
     * Host and single plug share the socket icon, and the single and three-way switches share the
     * switch icon; unlisted classes return 0.
     */
    public static int getDeviceIcon(final int deviceClass) {
        int rid = 0;
        switch (deviceClass) {
            case DeviceClassHost:
                rid = R.mipmap.icon_hardware_socket;
                break;
            case DeviceClassSinglePlug:
                rid = R.mipmap.icon_hardware_socket;
                break;
            case DeviceClassSingleSwitch:
                rid = R.mipmap.icon_hardware_switch;
                break;
            case DeviceClassInfrared:
                rid = R.mipmap.icon_hardware_remote;
                break;
            case DeviceClassNightLight:
                rid = R.mipmap.icon_hardware_nightlight;
                break;
            case DeviceClassOpen:
                rid = R.mipmap.icon_hardware_open;
                break;
            case DeviceClassVideo:
                rid = R.mipmap.icon_hardware_video;
                break;
            case DeviceClassMagnet:
                rid = R.mipmap.icon_hardware_magnet;
                break;
            case DeviceClassVoice:
                rid = R.mipmap.icon__25;
                break;
            case DeviceClassThreeWaySwitch:
                rid = R.mipmap.icon_hardware_switch;
                break;
            default:
                break;
        }
        return rid;
    }
    /**
     * 复制数据库
     */
    public static void copyDataBase(Context context,String assetsPath,String fileName) {
        long time = System.currentTimeMillis();
        final String pagePath = getAppProcessName(context);
        LogUtils.e(TAG, "pagePath = " + pagePath); // 进程名，用作数据库目录的包名
        // Existence is checked under /data/data plus the process name, while the copy is written
        // to context.getDatabasePath(fileName); both must resolve to the same file for the check
        // to skip a repeat copy.
        String DB_PATH = "/data/data/" + pagePath + "/databases/"+fileName ;
        final File file = new File(DB_PATH);
        // The asset is copied only when the file is missing, so an existing database, even an
        // older one, is never replaced.
        if (!file.exists()) {
            try {
                InputStream ins = context.getAssets().open(assetsPath);
                try {
                    File outPathFile = context.getDatabasePath(fileName);
                    OutputStream outs = new FileOutputStream(outPathFile);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        // A 1 KB buffer copies until read() returns a count of 0 or less. The
                        // nested finally blocks close the output stream and then the input stream,
                        // even when a write fails.
                        while ((length = ins.read(buffer)) > 0) {
                            outs.write(buffer, 0, length);
                        }
                        outs.flush();
                    } finally {
                        outs.close();
                    }
                } finally {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The elapsed time is logged on every call, including when no copy took place.
        LogUtils.e(TAG, "复制数据库耗时：" + (System.currentTimeMillis() - time)
                + "毫秒");
    }
    /**
     * 获取进程名
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager
                .getRunningAppProcesses();
        // Returns the name of the running process whose pid matches the caller's; when none
        // matches, the result is "", and copyDataBase then builds a path with an empty package
        // part.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * 最新版本检测
     * @param context
     * @return
     */
    public static boolean hasNewVersion(Context context) {
        boolean isNew = false;
        // The stored "lastVersion" string is read up to three times; a missing or empty value
        // means no newer version.
        if (SharedPreferencesUtil.getData(context, "lastVersion") != null
                && !SharedPreferencesUtil.getData(context, "lastVersion").equals(
                "")) {
            // The stored string must be a decimal integer; any other text throws
            // NumberFormatException out of this method.
            int lastVersion = Integer.valueOf(SharedPreferencesUtil.getData(
                    context, "lastVersion"));
            int curVersion = getPackageVesionCode(context);
            String info = SharedPreferencesUtil.getData(context, "info");
            // A stored 0 also means no update information.
            if (lastVersion == 0) {
                return isNew;
            }
            // Only a strictly greater stored version counts, for example 12 stored against an
            // installed 10 gives true. Because getPackageVesionCode returns -1 on failure, any
            // positive stored value is then treated as newer.
            if (lastVersion > curVersion) {
                isNew = true;
            }
        }
        return isNew;
    }

    public static int getPackageVesionCode(Context context) {
        // Stays -1 when the package lookup throws, because the exception is swallowed.
        int vesionCode = -1;
        try {
            PackageInfo packinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            vesionCode = packinfo.versionCode;
        } catch (Exception e) {
        }
        return vesionCode;
    }
    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getPackageVesionName(Context context) {
        // Stays "" when the package lookup throws.
        String vesionName = "";
        try {
            PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vesionName = packinfo.versionName;
        } catch (Exception e) {
        }
        return vesionName;
    }
    /**
     *保活服务器状态
     **/
    public static void keepServerStatus(final boolean isOk) {
        // A new Handler on the main Looper is built on every call, so the view change runs on the
        // UI thread whichever thread reports the status.
        Handler mHanlder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if(FragMain.getFragMain()==null)
                        return;
                    // Nothing happens when the main fragment or the tab-control fragment is
                    // missing; exceptions from the view change are caught and printed.
                    final BaseFragment baseFragment = FragMain.getFragMain().getFrag(FragTabControl.class);
                    if (baseFragment != null && baseFragment instanceof FragTabControl) {
                        final FragTabControl fragTabControl = (FragTabControl) baseFragment;
                        if (isOk) {
                            fragTabControl.getAppPro().setVisibility(View.INVISIBLE);
                        } else {
                            fragTabControl.getAppPro().setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The message body is unused; the empty message only triggers handleMessage once on the
        // main thread.
        mHanlder.sendEmptyMessage(0);
    }

    /**
     * Maps a PM reading to a colour band, for example 80 falls in 75–114 and gives pm_color_2;
     * negative values match no band and keep icon_yellow_n.
     */
    public static int pmColor(int pm){
        int color = R.color.icon_yellow_n;
        if((pm)>=0&&(pm)<=34){//0优
            color = R.color.pm_color_0;
        }else if((pm)>=35&&(pm)<=74){//1良
            color = R.color.pm_color_1;
        }else if((pm)>=75&&(pm)<=114){//2轻度污染
            color = R.color.pm_color_2;
        }else if((pm)>=115&&(pm)<=149){//3中度污染
            color = R.color.pm_color_3;
        }else if((pm)>=150&&(pm)<=249){//4重度污染
            color = R.color.pm_color_4;
        }else if((pm)>=250){//5严重污染
            color = R.color.pm_color_5;
        }
        return color;
    }
    /**
     * Uses the same bands as pmColor, so 80 gives "轻度污染"; a negative reading keeps the initial
     * "良".
     */
    public static String pmStatus(int pm){
        String dsc = "良";
        if((pm)>=0&&(pm)<=34){//0优
            dsc = "优";
        }else if((pm)>=35&&(pm)<=74){//1良
            dsc = "良";
        }else if((pm)>=75&&(pm)<=114){//2轻度污染
            dsc = "轻度污染";
        }else if((pm)>=115&&(pm)<=149){//3中度污染
            dsc = "中度污染";
        }else if((pm)>=150&&(pm)<=249){//4重度污染
            dsc = "重度污染";
        }else if((pm)>=250){//5严重污染
            dsc = "严重污染";
        }
        return dsc;
    }
    /**
     * The bands are contiguous from "<= 4" to ">= 33", so every int gets a wendu colour and the
     * initial icon_yellow_n is never returned; for example 20 gives wendu_color_3.
     */
    public static int wenduColor(int value){
        int color = R.color.icon_yellow_n;
        if(value<=4){//0  <= 4
            color = R.color.wendu_color_0;
        }else if(value>=5
                &&value<=13){//1  5 ~ 13
            color = R.color.wendu_color_1;
        }else if(value>=14
                &&value<=18){//2  14 ~ 18
            color = R.color.wendu_color_2;
        }else if(value>=19
                &&value<=24){//3  19 ~ 24
            color = R.color.wendu_color_3;
        }else if(value>=25
                &&value<=32){//4  25 ~ 32
            color = R.color.wendu_color_4;
        }else if(value>=33){//5  >= 33
            color = R.color.wendu_color_5;
        }
        return color;
    }
    /**
     * Uses the same bands as wenduColor, so every value gets a label; 20 gives "舒适".
     */
    public static String wenduStatus(int value){
        String dsc = "";
        if(value<=4){//0  <= 4
            dsc = "寒冷";
        }else if(value>=5
                &&value<=13){//1  5 ~ 13
            dsc = "偏冷";
        }else if(value>=14
                &&value<=18){//2  14 ~ 18
            dsc = "凉爽";
        }else if(value>=19
                &&value<=24){//3  19 ~ 24
            dsc = "舒适";
        }else if(value>=25
                &&value<=32){//4  25 ~ 32
            dsc = "温暖";
        }else if(value>=33){//5  >= 33
            dsc = "高温";
        }
        return dsc;
    }

    /**
     * Values at or below 39, including negatives, count as dry, and anything above 100 matches no
     * band and keeps icon_yellow_n; for example 85 gives shidu_color_2.
     */
    public static int shiduColor(int value){
        int color = R.color.icon_yellow_n;
        if(value <= 39){//0 干燥 <= 39
            color = R.color.shidu_color_0;
        }else if(value >=40
                && value <=80){//1 适宜 40 ~ 80
            color = R.color.shidu_color_1;
        }else if(value >=81
                && value <=100){//2 潮湿 ， 81 ~ 100
            color = R.color.shidu_color_2;
        }
        return color;
    }
    /**
     * Uses the same bands as shiduColor; 85 gives "潮湿", and values above 100 give an empty string.
     */
    public static String shiduStatus(int value){
        String dsc = "";
        if(value <= 39){//0 干燥 <= 39
            dsc = "干燥";
        }else if(value >=40
                && value <=80){//1 适宜 40 ~ 80
            dsc = "适宜";
        }else if(value >=81
                && value <=100){//2 潮湿 ， 81 ~ 100
            dsc = "潮湿";
        }
        return dsc;
    }
    /**
     * Returns one of two fixed frames with the caller's type byte placed at index 2. Both frames
     * start with two 0xAA bytes and end with two 0xAF bytes, and a new array is built on each
     * call, so callers may change the result.
     */
    public static byte[] getLotuBytes(byte lotuType){
        byte []value;
        // Only types 4 and 2 take the first, longer frame; every other value takes the second.
        if (lotuType == 4
                || lotuType== 2) {
            value = new byte[] {
                    (byte) 0xAA,
                    (byte) 0xAA,
                    lotuType,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x16,
                    (byte) 0x01,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x14,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0xAF,
                    (byte) 0xAF };
        } else {
            value = new byte[] {
                    (byte) 0xAA,
                    (byte) 0xAA,
                    lotuType,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x14,
                    (byte) 0x01,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x14,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0xAF,
                    (byte) 0xAF };

        }
        return  value;
    }

}
