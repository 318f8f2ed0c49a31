/*
 * Binds BaseManager to ShareBean records, so shared entries use the inherited database operations
 * unchanged.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.ShareBean;

public class ShareManager extends BaseManager<ShareBean> {


    public ShareManager(Context context, Class<ShareBean> cls) {
        super(context, cls);
    }
}
