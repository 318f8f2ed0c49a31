/*
 * Reads remote model rows through the ORMLite query builder on the DAO supplied by AirCondManager.
 * getListModel returns the rows whose model_name equals the argument, sorted by id ascending.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.pelsatra.lotu.database.db.AirCondManager;
import com.pelsatra.lotu.database.model.RcModelBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 遥控器型号表操作
 */
public class RcModelManager extends AirCondManager<RcModelBean> {

    public RcModelManager(Context context, Class<RcModelBean> cls) {
        super(context, cls);
    }

    public List<RcModelBean> getListModel(String model_name) {
        List<RcModelBean> list = new ArrayList<>();
        QueryBuilder<RcModelBean, Object> builder = getDao().queryBuilder();
        try {
            builder.where().eq("model_name", model_name);
            builder.orderBy("id", true);
            // On SQLException the error is printed and the empty list created above is returned,
            // so callers get an empty list instead of an exception.
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
