/*
 * Stores an update record (latest, minimum and server version codes plus info text) in a private
 * SharedPreferences file, then compares it with the installed app's version code to offer an
 * upgrade. manager runs only while RuicherConfig.update_Flag is set, and it clears that flag
 * before reading the stored record. If the latest version is above the installed one, it shows a
 * dialog whose confirm button opens the fixed update URL in a browser. When the installed code is
 * also below the minimum version, the dialog is forced: it has no cancel button and cannot be
 * dismissed.
 */
package com.pelsatra.lotu.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.entitys.UpdateItemBean;

/**
 * 升级包管理器
 */
public class UpdateManager {
    /**
     * Name of the preferences file used by both the save and the read method, so the key names in
     * those two methods must match.
     */
    public static final String UPDATE_SP = "update_manager";

    private final String updateUrl;

    public UpdateManager() {
        updateUrl = "http://www.updates.example/app";
    }

    /**
     * 保存系统升级信息
     */
    public void saveUpdateItemBean(UpdateItemBean itemBean,Context mContext){
        // A null bean leaves the stored values as they were.
        if(itemBean != null){
            SharedPreferences sp = mContext.getSharedPreferences(UPDATE_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("LastestVersion",itemBean.getLastestVersion());
            edit.putInt("MinVersion",itemBean.getMinVersion());
            edit.putInt("ServerVersion",itemBean.getServerVersion());
            edit.putString("Info",itemBean.getInfo());
            // commit writes synchronously, so a getUpdateItemBean call right after this one sees
            // the new values.
            edit.commit();
        }
    }

    /**
     * 获取系统升级信息
     */
    public UpdateItemBean getUpdateItemBean(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences(UPDATE_SP, Context.MODE_PRIVATE);
        // Missing keys give versions of 0 and empty info, so manager shows a prompt only if the
        // installed version lookup failed and returned -1.
        UpdateItemBean itemBean = new UpdateItemBean();
        itemBean.setInfo(sp.getString("Info",""));
        itemBean.setLastestVersion(sp.getInt("LastestVersion",0));
        itemBean.setMinVersion(sp.getInt("MinVersion",0));
        itemBean.setServerVersion(sp.getInt("ServerVersion",0));
        return itemBean;
    }

    /**
     * 跳转网页
     */
    public void gotoWebView(Context mContext,String url) {
        // A null or empty url does nothing; otherwise an implicit VIEW intent lets the system pick
        // a handler for the URI.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }
    /**
     * 弹框提示对话框
     */

    public void showDialog(final Context mContext, String title, String msg, final String url, final boolean isForce) {
        StringBuilder stringBuilder = new StringBuilder();
        // Semicolons mark line breaks in the info text, for example "a;b" becomes "a \n b \n ".
        if(msg != null && msg.contains(";")){
            String[] strs = msg.split(";");
            for(String s:strs){
                stringBuilder.append(s);
                stringBuilder.append(" \n ");
            }
        }else{
            stringBuilder.append(""+msg);
        }
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(null)
                .setTitleText(title)
                .setContentText(stringBuilder.toString())
                .setCancelText("取消")
                .setConfirmText("升级")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // In forced mode the cancel click is ignored, so the dialog stays open.
                        if(!isForce){
                            sDialog.cancel();
                        }
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm always opens the url, but only an optional dialog closes
                        // afterwards, so a forced prompt stays on screen when the user comes back.
                        gotoWebView(mContext,url);
                        if(!isForce){
                            sDialog.cancel();
                        }
                    }
                })
                .showCancelButton(!isForce);
        // A forced dialog also cannot be closed with the back key.
        sweetAlertDialog.setCancelable(!isForce);
        // Sets the cancel button again after the builder chain; forced mode also blanks its text.
        if(isForce){
            sweetAlertDialog.setCancelText("");
            sweetAlertDialog.showCancelButton(false);
        }else{
            sweetAlertDialog.setCancelText("取消");
            sweetAlertDialog.showCancelButton(true);
        }
        sweetAlertDialog.show();
    }


    public void manager(Context mContext){
        // Clearing the flag first means at most one prompt until other code sets it to true again.
        if(RuicherConfig.update_Flag){
            RuicherConfig.update_Flag = false;
            UpdateItemBean updateItem = getUpdateItemBean(mContext);
            // For example, with installed 5, latest 7 and min 6 the dialog is forced; with min 5
            // it is optional; with latest 5 no dialog is shown.
            if(updateItem.getLastestVersion() > getPackageVesionCode(mContext)){
                if(updateItem.getMinVersion() > getPackageVesionCode(mContext)){
                    showDialog(mContext,"新版本更新",updateItem.getInfo(), updateUrl,true);
                }else{
                    showDialog(mContext,"新版本更新",updateItem.getInfo(), updateUrl,false);
                }
            }
        }
    }

    public void parseManager(Context mContext){
    }

    /**
     * 获取当前版本号
     */
    public static int getPackageVesionCode(Context context) {
        // -1 is returned if the package lookup throws.
        int i = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
        }
        return i;
    }
}
