/*
 * Builds File objects for avatar images inside the app-private directory named by
 * RuicherConfig.FTP_PATH; getDir creates that directory when missing. The File is returned whether
 * or not the image exists.
 */
package com.pelsatra.lotu.util;

import android.content.Context;

import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.model.UserInfoBean;

import java.io.File;

public class RcFileUtil
{
    public static File getHeadimg(Context ctx, String icon)
    {
        String source = ctx.getDir(RuicherConfig.FTP_PATH, Context.MODE_PRIVATE).getPath() + "/" + icon;

        return new File(source);
    }
    
    public static File getHeadimg(Context ctx, UserInfoBean userInfo)
    {
        // A null context or user gives null instead of throwing, so callers must check the result.
        File image = null;
        if (ctx != null && userInfo != null) {

            String source = ctx.getDir(RuicherConfig.FTP_PATH, Context.MODE_PRIVATE).getPath() + "/" + userInfo.getIcon();

            image = new File(source);
        }
        return image;
    }

    public static String getHeadimgLocalPath(Context ctx)
    {
        // Ends with a slash so callers can append a file name directly.
        String source = ctx.getDir(RuicherConfig.FTP_PATH, Context.MODE_PRIVATE).getPath() + "/";
        return source;
    }
}
