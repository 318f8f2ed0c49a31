/*
 * Data access for FriendBean rows, with nothing added to BaseManager; ManagerFactory creates it
 * lazily once.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.FriendBean;

public class FriendManager extends BaseManager<FriendBean> {

    public FriendManager(Context context, Class<FriendBean> cls) {
        super(context, cls);
    }

}
