package com.pelsatra.lotu.database.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One hourly PM2.5 reading of a purifier channel (mac, channelNum).
 */
@DatabaseTable(tableName = "rc_pm_record25")
public class PMRecord25 extends PMRecord {
}
