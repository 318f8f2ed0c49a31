/*
 * Resolves the current group and caches its id, name and owner in preferences so later calls can
 * skip the database. The cached copy is used only when curGroupId is positive and equals the saved
 * groupId. Otherwise the database is searched, and on success both preference ids are rewritten to
 * the found group, which sends the next call down the cached path.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.GroupBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManager extends BaseManager<GroupBean> {

    public GroupManager(Context context, Class<GroupBean> cls) {
        super(context, cls);
    }

    public GroupBean getCurGroup() {
        long groupId = 0;
        long curGroupId = PreferenceUtil.getLong("curGroupId");
        long saveGroupId = PreferenceUtil.getLong("groupId");

        GroupBean group = null;
        boolean isSame = curGroupId>0&&saveGroupId == curGroupId;
        String log = isSame+"groupId="+saveGroupId + " curGroupId = "+curGroupId;
        // Example: curGroupId 5 with groupId 5 builds the bean from preferences alone, while
        // curGroupId 5 with groupId 3, or curGroupId 0, falls to the database search.
        if(curGroupId>0&&saveGroupId == curGroupId){
            group = new GroupBean();
            group.setGroupId(PreferenceUtil.getLong("groupId"));
            group.setGroupName(PreferenceUtil.getString("groupName"));
            group.setOwnerAcctid(PreferenceUtil.getInt("ownerAcctid"));
        }else {
            group = new GroupBean();
            Map<String, Object> params = new HashMap<>();
            params.put("groupId", curGroupId);
            List<GroupBean> groups = ManagerFactory.getGroupManager().getListByParams(params);
            // The group whose id is curGroupId is preferred; if it is absent, the first row whose
            // groupId column equals curGroupId is taken.
            GroupBean curGroup = ManagerFactory.getGroupManager().getObjectById(curGroupId);

            if(curGroup == null && groups != null && groups.size() > 0){
                curGroup = groups.get(0);
                groupId = curGroup.getGroupId();
            }

            // Last fallback is a group with the default name literal, filtered by owner only when
            // UserManager.user is set.
            if (curGroup == null) {
                Map<String, Object> pg = new HashMap<>();
                pg.put("groupName", "我的房屋");
                if(UserManager.user != null) {
                    pg.put("ownerAcctid", UserManager.user.getAcctid());
                }
                groups = ManagerFactory.getGroupManager().getListByParams(pg);
                if (groups != null && groups.size() > 0) {
                    curGroup = groups.get(0);
                    groupId = curGroup.getGroupId();
                }
            }
            // When nothing matches, a caught throwable is reported to Bugly and null is returned,
            // leaving the preferences unchanged.
            if(curGroup == null){
                Throwable throwable = new Throwable("崩溃！！");
                CrashReport.postCatchedException (throwable);
            }else {
                groupId = curGroup.getGroupId();
                PreferenceUtil.putLong("curGroupId",curGroup.getGroupId());
                PreferenceUtil.putLong("groupId",curGroup.getGroupId());
                PreferenceUtil.putString("groupName",curGroup.getGroupName());
                PreferenceUtil.putInt("ownerAcctid",curGroup.getOwnerAcctid());
            }
            group = curGroup;
        }
        return group;
    }

    private long curBeanTime = 0;

}
