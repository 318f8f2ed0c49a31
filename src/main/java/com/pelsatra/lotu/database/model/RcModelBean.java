package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A row of the air-conditioner code database: one model of a brand (model_name) with
 * its code number. Read through DBHelperAirCond.
 */
@DatabaseTable(tableName = "rc_model")
public class RcModelBean extends BaseBean {

    @DatabaseField(id = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "model_name")
    private String modelName;
    @DatabaseField(columnName = "model_pattern")
    private String modelPattern;
    @DatabaseField(columnName = "model_code")
    private int modelCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModelPattern() {
        return modelPattern;
    }

    public int getModelCode() {
        return modelCode;
    }
}
