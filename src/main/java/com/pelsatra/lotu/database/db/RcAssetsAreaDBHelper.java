/*
 * Opens a shipped area database through OrmLite. getHelper copies assets/area.db into the app's
 * database path the first time, then creates the one shared helper on the application context. The
 * copy is written to a .tmp file and renamed into place, so area.db is not left half written, and
 * a failed copy is only logged. onCreate and onUpgrade are empty, so the tables come only from the
 * shipped file.
 */
package com.pelsatra.lotu.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelix.core.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The area database (provinces and cities, table area) shipped in assets/area.db. It is copied to
 * the app's database folder on first use and opened from there; nothing is created or upgraded.
 */
public class RcAssetsAreaDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "RcAssetsAreaDBHelper";
    private static final String DB_NAME = "area.db";
    private static RcAssetsAreaDBHelper helper;

    private RcAssetsAreaDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Synchronized so two threads cannot both copy the asset and create a helper; later calls
     * return the same helper whatever Context they pass.
     */
    public static synchronized RcAssetsAreaDBHelper getHelper(Context context) {
        if (helper == null) {
            Context app = context.getApplicationContext();
            copyFromAssets(app);
            helper = new RcAssetsAreaDBHelper(app);
        }
        return helper;
    }

    private static void copyFromAssets(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is kept as is, even if the shipped asset is newer.
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist before any database has been opened.
        file.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            File tmp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // A failed rename is only logged and leaves the .tmp file behind. Since area.db still
            // does not exist, the next process retries the copy.
            if (!tmp.renameTo(file)) {
                LogUtils.e(TAG, "地区数据库复制失败：" + tmp);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "地区数据库复制失败：" + e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
