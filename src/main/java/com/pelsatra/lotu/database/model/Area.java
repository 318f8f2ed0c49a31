package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province or city row of the shipped area database (assets/area.db), read through
 * RcAssetsAreaDBHelper. arealevel "1" marks a province; a city points at it through parentno.
 */
@DatabaseTable(tableName = "area")
public class Area {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String areano;
    @DatabaseField
    private String areaname;
    @DatabaseField
    private String parentno;
    @DatabaseField
    private String arealevel;
    @DatabaseField
    private String areacode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreano() {
        return areano;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getParentno() {
        return parentno;
    }

    public String getAreacode() {
        return areacode;
    }
}
