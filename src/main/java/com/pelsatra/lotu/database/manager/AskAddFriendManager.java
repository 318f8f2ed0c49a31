/*
 * Data access for AskAddFriendBean rows. It inherits every query and write from BaseManager
 * unchanged, and ManagerFactory holds the shared instance.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.AskAddFriendBean;

public class AskAddFriendManager extends BaseManager<AskAddFriendBean> {

    public AskAddFriendManager(Context context, Class<AskAddFriendBean> cls) {
        super(context, cls);
    }
}
