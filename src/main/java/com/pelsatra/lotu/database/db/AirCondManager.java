package com.pelsatra.lotu.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelix.core.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the air-conditioner code managers (RcRemoteManager, RcModelManager): a Dao on
 * DBHelperAirCond's database. The brands, models and codes ship in assets/aircond.db; a table that
 * is still empty on first use is filled from there.
 */
public class AirCondManager<T> {

    private static final String TAG = "AirCondManager";
    private static final String ASSET_DB = "aircond.db";
    private DBHelperAirCond helper;
    private Dao<T, Object> dao;

    public AirCondManager(Context context, Class<T> cls) {
        try {
            helper = new DBHelperAirCond(context);
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), cls);
            dao = helper.getDao(cls);
            if (dao.countOf() == 0) {
                copyRows(context, DatabaseTableConfig.extractTableName(cls));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "空调码库打开失败：" + e);
        }
    }

    public Dao<T, Object> getDao() {
        return dao;
    }

    /**
     * Rows whose columns equal the given values; an empty list if the query fails.
     */
    public List<T> getListByParams(Map<String, Object> params) {
        try {
            return dao.queryForFieldValuesArgs(params);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * Copies every row of the same table from the shipped database into DBHelperAirCond's.
     */
    private void copyRows(Context context, String table) throws IOException {
        File file = new File(context.getCacheDir(), ASSET_DB);
        InputStream in = context.getAssets().open(ASSET_DB);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        SQLiteDatabase src = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = src.query(table, null, null, null, null, null, null);
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            src.close();
        }
    }
}
