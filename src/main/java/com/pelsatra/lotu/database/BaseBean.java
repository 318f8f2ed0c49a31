/*
 * Serializable root type; PMRecordManager.add takes it and dispatches on the concrete subtype.
 */
package com.pelsatra.lotu.database;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public BaseBean() {

    }
}
