/*
 * Data access for ChatBean rows, with no behavior added to BaseManager; obtained through
 * ManagerFactory.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.ChatBean;

public class ChatManager extends BaseManager<ChatBean> {

    public ChatManager(Context context, Class<ChatBean> cls) {
        super(context, cls);
    }


}
