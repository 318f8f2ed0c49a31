/*
 * A DatabaseHelper subclass that only forwards the context to its parent constructor.
 */
package com.pelsatra.lotu.database.db;

import android.content.Context;

import com.ixrelix.core.database.DatabaseHelper;

public class DBHelperAirCond extends DatabaseHelper {


	public DBHelperAirCond(Context context) {
		super(context);
	}


	
}
