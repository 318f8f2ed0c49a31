/*
 * Gives the app one lazily created database manager per bean type, so every caller shares a single
 * instance for each table. Each getter checks its public static field, builds the manager on the
 * first call from RuicherApplication.appContext and the bean class, and returns that cached object
 * from then on. A manager keeps whatever appContext holds at that first call. The fields are
 * public and stay null until their getter runs, so reading a field directly can give null. Nothing
 * here sets a field back to null.
 */
package com.pelsatra.lotu.database;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.database.manager.AskAddFriendManager;
import com.pelsatra.lotu.database.manager.ChannelManager;
import com.pelsatra.lotu.database.manager.ChatManager;
import com.pelsatra.lotu.database.manager.DeviceManager;
import com.pelsatra.lotu.database.manager.FriendManager;
import com.pelsatra.lotu.database.manager.GroupManager;
import com.pelsatra.lotu.database.manager.HeartManager;
import com.pelsatra.lotu.database.manager.InfraredManager;
import com.pelsatra.lotu.database.manager.PMRecordManager;
import com.pelsatra.lotu.database.manager.PlanManager;
import com.pelsatra.lotu.database.manager.RcModelManager;
import com.pelsatra.lotu.database.manager.RcRemoteManager;
import com.pelsatra.lotu.database.manager.RemotePanelManager;
import com.pelsatra.lotu.database.manager.ShareManager;
import com.pelsatra.lotu.database.manager.UdpDeviceManager;
import com.pelsatra.lotu.database.manager.UdpHeartManager;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.AppVersionBean;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.AskAddFriendBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.HeartBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.NeedBindingBean;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.database.model.RcModelBean;
import com.pelsatra.lotu.database.model.RcRemoteBean;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.database.model.UserBean;

public class  ManagerFactory {

    /**
     * The first call creates the UserManager and later calls return the same object; the other
     * getters below follow the same check-then-create pattern.
     */
    public static UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager(RuicherApplication.appContext, UserBean.class);
        }
        return userManager;
    }

    /**
     * Null until getUserManager first runs, so callers should go through the getter rather than
     * read this field.
     */
    public static UserManager userManager;

    /**
     * GroupManager.getCurGroup calls back through this getter for its own queries, so those
     * queries run on this shared instance.
     */
    public static GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new GroupManager(RuicherApplication.appContext, GroupBean.class);
        }
        return groupManager;
    }

    public static GroupManager groupManager;

    /**
     * InfraredManager fills in arc state on every read by calling getArcStateManager, so using
     * this manager also creates the arc-state manager.
     */
    public static InfraredManager getInfraredManager() {
        if (infraredManager == null) {
            infraredManager = new InfraredManager(RuicherApplication.appContext, InfraredBean.class);
        }
        return infraredManager;
    }

    public static InfraredManager infraredManager;

    /**
     * ChannelManager.getAccid queries this instance by MAC to find a device's account id.
     */
    public static DeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager(RuicherApplication.appContext, DeviceBean.class);
        }
        return deviceManager;
    }

    public static DeviceManager deviceManager;

    /**
     * Channel writes go through ChannelManager overrides that set the sort field before storing,
     * so use this getter rather than a plain BaseManager for ChannelBean.
     */
    public static ChannelManager getChannelManager() {
        if (channelManager == null) {
            channelManager = new ChannelManager(RuicherApplication.appContext, ChannelBean.class);
        }
        return channelManager;
    }

    public static ChannelManager channelManager;

    /**
     * Created lazily like the others, with UdpDeviceBean as its bean class.
     */
    public static UdpDeviceManager getUdpDeviceManager() {
        if (udpDeviceManager == null) {
            udpDeviceManager = new UdpDeviceManager(RuicherApplication.appContext, UdpDeviceBean.class);
        }
        return udpDeviceManager;
    }
    public static UdpDeviceManager udpDeviceManager;
    /**
     * Uses the generic BaseManager directly, typed to NeedBindingBean, with no subclass adding
     * behavior.
     */
    public static BaseManager<NeedBindingBean> getNeedBindingBeanBaseManager(){
        if(needBindingBeanBaseManager==null){
            needBindingBeanBaseManager = new BaseManager<NeedBindingBean>(RuicherApplication.appContext, NeedBindingBean.class);

        }
        return needBindingBeanBaseManager;
    }
    public static BaseManager<NeedBindingBean> needBindingBeanBaseManager;

    /**
     * Same lazy pattern, typed to UdpHeartBean.
     */
    public static UdpHeartManager getUdpHeartManager(){
        if (udpHeartManager == null) {
            udpHeartManager = new UdpHeartManager(RuicherApplication.appContext, UdpHeartBean.class);
        }
        return udpHeartManager;
    }
    public static UdpHeartManager udpHeartManager;


    /**
     * Same lazy pattern for PlanBean rows.
     */
    public static PlanManager getPlanManager(){
        if (planManager == null) {
            planManager = new PlanManager(RuicherApplication.appContext, PlanBean.class);
        }
        return planManager;
    }
    public static PlanManager planManager;

    /**
     * Same lazy pattern for FriendBean rows; FriendManager adds nothing to BaseManager.
     */
    public static FriendManager getFriendManager() {
        if (friendManager == null) {
            friendManager = new FriendManager(RuicherApplication.appContext, FriendBean.class);
        }
        return friendManager;
    }

    public static FriendManager friendManager;

    /**
     * Built with InfraredBean.class, so it works on the same bean type as getInfraredManager but
     * is a separate instance.
     */
    public static RemotePanelManager getRemotePanelManager() {
        if (remotePanelManager == null) {
            remotePanelManager = new RemotePanelManager(RuicherApplication.appContext, InfraredBean.class);
        }
        return remotePanelManager;
    }
    public static RemotePanelManager remotePanelManager;

    /**
     * Same lazy pattern for ShareBean rows.
     */
    public static ShareManager getShareManager(){
        if(shareManager == null){
            shareManager = new ShareManager(RuicherApplication.appContext,ShareBean.class);
        }
        return shareManager;
    }
    public static ShareManager shareManager;

    /**
     * Same lazy pattern for AskAddFriendBean rows.
     */
    public static AskAddFriendManager getAskAddFriendManager(){
        if(askAddFriendManager == null){
            askAddFriendManager = new AskAddFriendManager(RuicherApplication.appContext,AskAddFriendBean.class);
        }
        return askAddFriendManager;
    }

    public static AskAddFriendManager askAddFriendManager;

    /**
     * Same lazy pattern for ChatBean rows.
     */
    public static ChatManager getChatManager(){
        if(chatManager == null){
            chatManager = new ChatManager(RuicherApplication.appContext,ChatBean.class);
        }
        return chatManager;
    }

    public static ChatManager chatManager;

    /**
     * InfraredManager reads this manager on every lookup to attach an ArcStateBean, keyed by id
     * for single lookups and by controlId for lists.
     */
    public static BaseManager<ArcStateBean> getArcStateManager(){
        if(arcStateManager == null){
            arcStateManager = new BaseManager<ArcStateBean>(RuicherApplication.appContext,ArcStateBean.class);
        }
        return arcStateManager;
    }

    public static BaseManager<ArcStateBean> arcStateManager;

    /**
     * Generic BaseManager for SmartHomeBean with no extra behavior.
     */
    public static BaseManager<SmartHomeBean> getSmartHomeManager(){
        if(smartHomeManager == null){
            smartHomeManager = new BaseManager<SmartHomeBean>(RuicherApplication.appContext,SmartHomeBean.class);
        }
        return smartHomeManager;
    }

    public static BaseManager<SmartHomeBean> smartHomeManager;

    /**
     * Same lazy pattern for RcRemoteBean rows.
     */
    public static RcRemoteManager getRcRemoteManager(){
        if(rcRemoteManager == null){
            rcRemoteManager = new RcRemoteManager(RuicherApplication.appContext,RcRemoteBean.class);
        }
        return rcRemoteManager;
    }

    public static RcRemoteManager rcRemoteManager;

    /**
     * Same lazy pattern for RcModelBean rows.
     */
    public static RcModelManager getRcModelManager(){
        if(rcModelManager == null){
            rcModelManager = new RcModelManager(RuicherApplication.appContext,RcModelBean.class);
        }
        return rcModelManager;
    }

    public static RcModelManager rcModelManager;

    /**
     * Generic BaseManager for AppVersionBean with no extra behavior.
     */
    public static BaseManager<AppVersionBean> getAppVersionManager(){
        if(appVersionManager == null){
            appVersionManager = new BaseManager<AppVersionBean>(RuicherApplication.appContext,AppVersionBean.class);
        }
        return appVersionManager;
    }

    public static BaseManager<AppVersionBean> appVersionManager;

    /**
     * HeartManager.getCurAppLastHeart reaches its table through this getter, so the per-process
     * heartbeat row lives in this shared instance.
     */
    public static HeartManager getHeartManager() {
        if (heartManager == null) {
            heartManager = new HeartManager(RuicherApplication.appContext, HeartBean.class);
        }
        return heartManager;
    }

    public static HeartManager heartManager;

    /**
     * PMRecordManager takes only the context because its constructor builds its own two record
     * managers.
     */
    public static PMRecordManager getPmRecordManager() {
        if (pmRecordManager == null) {
            pmRecordManager = new PMRecordManager(RuicherApplication.appContext);
        }
        return pmRecordManager;
    }

    public static PMRecordManager pmRecordManager;

}
