package com.ixrelix.core.database;

import android.content.Context;

import com.ixrelix.core.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table access for one bean type. Failures are logged and reported by the return value: -1 from
 * the writes, null from the single reads, an empty list from the list reads.
 */
public class BaseManager<T> {
    private static final String TAG = "BaseManager";

    protected Context mContext;
    protected Class<T> cls;

    public BaseManager(Context context, Class<T> cls) {
        this.mContext = context;
        this.cls = cls;
    }

    public DatabaseHelper getHelper() {
        return DatabaseHelper.getHelper(mContext);
    }

    /** The bean's DAO, its table created if missing; null when ormlite can't build it. */
    public Dao<T, Object> getDao() {
        try {
            DatabaseHelper helper = getHelper();
            helper.createTable(cls);
            return helper.getDao(cls);
        } catch (SQLException e) {
            LogUtils.e(TAG, "getDao " + cls.getSimpleName() + " " + e);
            return null;
        }
    }

    /** Rows inserted. */
    public int add(T bean) {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? -1 : dao.create(bean);
        } catch (SQLException e) {
            LogUtils.e(TAG, "add " + cls.getSimpleName() + " " + e);
            return -1;
        }
    }

    /** Rows updated, matched by id. */
    public int update(T bean) {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? -1 : dao.update(bean);
        } catch (SQLException e) {
            LogUtils.e(TAG, "update " + cls.getSimpleName() + " " + e);
            return -1;
        }
    }

    /** Inserts, or updates the row with the same id. Rows changed. */
    public int addOrUpdate(T bean) {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? -1 : dao.createOrUpdate(bean).getNumLinesChanged();
        } catch (SQLException e) {
            LogUtils.e(TAG, "addOrUpdate " + cls.getSimpleName() + " " + e);
            return -1;
        }
    }

    /** addOrUpdate for each bean of the list. Rows changed. */
    public int addOrUpdate(List<T> beans) {
        int changed = 0;
        for (T bean : beans) {
            int n = addOrUpdate(bean);
            if (n > 0) {
                changed += n;
            }
        }
        return changed;
    }

    /** Rows deleted, matched by id. */
    public int del(T bean) {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? -1 : dao.delete(bean);
        } catch (SQLException e) {
            LogUtils.e(TAG, "del " + cls.getSimpleName() + " " + e);
            return -1;
        }
    }

    /** Deletes every row whose column equals the value. Rows deleted. */
    public int delByParams(String column, Object value) {
        try {
            Dao<T, Object> dao = getDao();
            if (dao == null) {
                return -1;
            }
            DeleteBuilder<T, Object> builder = dao.deleteBuilder();
            builder.where().eq(column, new SelectArg(value));
            return builder.delete();
        } catch (SQLException e) {
            LogUtils.e(TAG, "delByParams " + cls.getSimpleName() + " " + e);
            return -1;
        }
    }

    public T getObjectById(Object id) {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? null : dao.queryForId(id);
        } catch (SQLException e) {
            LogUtils.e(TAG, "getObjectById " + cls.getSimpleName() + " " + e);
            return null;
        }
    }

    /** The first row in table order, or null for an empty table. */
    public T getFirst() {
        try {
            Dao<T, Object> dao = getDao();
            return dao == null ? null : dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            LogUtils.e(TAG, "getFirst " + cls.getSimpleName() + " " + e);
            return null;
        }
    }

    /**
     * Rows whose columns equal every value of the map; a null or empty map gives all rows.
     */
    public List<T> getListByParams(Map<String, Object> params) {
        try {
            Dao<T, Object> dao = getDao();
            if (dao == null) {
                return new ArrayList<T>();
            }
            if (params == null || params.isEmpty()) {
                return dao.queryForAll();
            }
            return dao.queryForFieldValuesArgs(params);
        } catch (SQLException e) {
            LogUtils.e(TAG, "getListByParams " + cls.getSimpleName() + " " + e);
            return new ArrayList<T>();
        }
    }

    /**
     * As {@link #getListByParams(Map)}, ordered by the column.
     */
    public List<T> getListByParams(Map<String, Object> params, String orderColumn, boolean ascending) {
        try {
            Dao<T, Object> dao = getDao();
            if (dao == null) {
                return new ArrayList<T>();
            }
            QueryBuilder<T, Object> builder = dao.queryBuilder();
            if (params != null && !params.isEmpty()) {
                Where<T, Object> where = builder.where();
                boolean first = true;
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (!first) {
                        where.and();
                    }
                    where.eq(e.getKey(), new SelectArg(e.getValue()));
                    first = false;
                }
            }
            builder.orderBy(orderColumn, ascending);
            return builder.query();
        } catch (SQLException e) {
            LogUtils.e(TAG, "getListByParams " + cls.getSimpleName() + " " + e);
            return new ArrayList<T>();
        }
    }
}
