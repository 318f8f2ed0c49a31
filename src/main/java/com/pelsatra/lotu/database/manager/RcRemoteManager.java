/*
 * Reads remote brand rows through the ORMLite query builder on the DAO supplied by AirCondManager.
 * getListBarnd groups the rows by remote_name, so each brand name appears once, and sorts them by
 * id ascending.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.pelsatra.lotu.database.db.AirCondManager;
import com.pelsatra.lotu.database.model.RcRemoteBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 遥控器品牌表操作
 */
public class RcRemoteManager extends AirCondManager<RcRemoteBean> {

    public RcRemoteManager(Context context, Class<RcRemoteBean> cls) {
        super(context, cls);
    }

    public List<RcRemoteBean> getListBarnd() {
        List<RcRemoteBean> list = new ArrayList<>();
        QueryBuilder<RcRemoteBean, Object> builder = getDao().queryBuilder();
        builder.groupBy("remote_name");
        builder.orderBy("id", true);
        try {
            // A query failure is printed and the method returns the empty list it started with.
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
