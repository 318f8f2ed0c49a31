package com.pelsatra.lotu.database.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One hourly PM10 reading of a purifier channel (mac, channelNum).
 */
@DatabaseTable(tableName = "rc_pm_record10")
public class PMRecord10 extends PMRecord {
}
