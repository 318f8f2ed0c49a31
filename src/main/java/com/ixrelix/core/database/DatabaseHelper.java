package com.ixrelix.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelix.core.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite database. Each bean's table is created on its first use, by its manager
 * (BaseManager.getDao) or by deleteData, so the helper needs no list of the beans.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "lotu.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;
    private static Context helperContext;

    private final Set<Class<?>> createdTables = new HashSet<>();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * One helper per application; a new application (as each test has) gets a new one.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper == null || helperContext != app) {
            helper = new DatabaseHelper(app);
            helperContext = app;
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are made on first use, see createTable.
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Creates the bean's table unless it exists.
     */
    public void createTable(Class<?> table) throws SQLException {
        synchronized (createdTables) {
            if (!createdTables.contains(table)) {
                TableUtils.createTableIfNotExists(getConnectionSource(), table);
                createdTables.add(table);
            }
        }
    }

    /**
     * Empties every table of the list.
     */
    public void deleteData(List<Class<?>> tables) throws SQLException {
        for (Class<?> table : tables) {
            createTable(table);
            TableUtils.clearTable(getConnectionSource(), table);
        }
    }

    /**
     * Empties one table; a failure is only logged.
     */
    public void deleteData(Class<?> table) {
        try {
            createTable(table);
            TableUtils.clearTable(getConnectionSource(), table);
        } catch (SQLException e) {
            LogUtils.e(TAG, "清空表失败 " + table.getSimpleName() + " " + e);
        }
    }
}
