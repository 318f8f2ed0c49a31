/*
 * Smart-scene handlers of the cloud-server stand-in (see CloudServer), not the real server's. Each
 * room (group) holds one smart home, kept in its owner's Group builder, so the login answers of the
 * owner and of the friends it is shared with carry its scenes. A new room's home starts with the
 * default scene "家庭保镖" (newHome), where the app finds the room's home id. Saving, switching and
 * deleting a scene change the stored home, answer the sender with its request (a new scene with
 * the id given to it) and push the whole home to the room's other members, as
 * SmartHomeController.otherAddSmartHome reads it.
 */
package com.pelsatra.lotu.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import Common.PBMessage;

public class SceneHandlers {
    private static final String TAG = "SceneHandlers";
    /** SmartHomeParameter.isClose as the app sends and reads it: 2 on, 1 off. */
    private static final int OFF = 1;

    private final CloudServer server;

    private SceneHandlers(CloudServer server) {
        this.server = server;
    }

    public static void install(CloudServer server) {
        SceneHandlers h = new SceneHandlers(server);
        server.on(true, PBMessage.ModifySmartHomeParameterCS.getDefaultInstance(), h::onModify);
        server.on(true, PBMessage.OperationSmartHomeCS.getDefaultInstance(), h::onOperation);
        server.on(true, PBMessage.DeleteSmartHomeParameterCS.getDefaultInstance(), h::onDelete);
    }

    /** A new room's smart home: the default guard scene, switched off, with nothing to run yet. */
    static PBMessage.SmartHome.Builder newHome(int ownerAcctid) {
        return PBMessage.SmartHome.newBuilder().setHomeId(Account.nextId()).addParameter(PBMessage.SmartHomeParameter
                .newBuilder().setParameterId(Account.nextId()).setParameterName("家庭保镖").setParamAcctid(ownerAcctid)
                .setIsClose(OFF));
    }

    /** The room that holds the home, when the account owns it or it is shared with the account; else null. */
    private PBMessage.Group.Builder room(Account a, long homeId) {
        for (Account owner : server.getAccounts()) {
            for (PBMessage.Group.Builder g : owner.groups) {
                if (home(g, homeId) != null && members(g).contains(a)) return g;
            }
        }
        return null;
    }

    /** The room's owner and the friends it is shared with (Account.shares). */
    private List<Account> members(PBMessage.Group.Builder g) {
        Account owner = server.getAccount(g.getOwnerAcctid());
        List<Account> m = new ArrayList<>();
        m.add(owner);
        for (PBMessage.Share sh : owner.shares) {
            if (sh.getGroupId() == g.getGroupId()) m.add(server.getAccount(sh.getShareAcctid()));
        }
        return m;
    }

    private static PBMessage.SmartHome.Builder home(PBMessage.Group.Builder g, long homeId) {
        for (PBMessage.SmartHome.Builder h : g.getSmartHomeBuilderList()) {
            if (h.getHomeId() == homeId) return h;
        }
        return null;
    }

    private static int indexOf(PBMessage.SmartHome.Builder home, long paramId) {
        for (int i = 0; i < home.getParameterCount(); i++) {
            if (home.getParameter(i).getParameterId() == paramId) return i;
        }
        return -1;
    }

    /** Pushes the room's home to its members but the sender. */
    private void share(Account sender, PBMessage.Group.Builder g, long homeId) {
        PBMessage.SmartHome home = home(g, homeId).build();
        for (Account a : members(g)) {
            if (a != sender) server.push(a, home);
        }
    }

    /** Adds a scene (paramId 0, or one no longer stored) or replaces a scene's name, conditions and actions. */
    private void onModify(CloudServer.Session s, PBMessage.ModifySmartHomeParameterCS r) throws IOException {
        PBMessage.Group.Builder g = room(s.account, r.getHomeId());
        if (g == null) {
            System.out.println(TAG + ": no room holds home " + r.getHomeId());
            return;
        }
        PBMessage.SmartHome.Builder home = home(g, r.getHomeId());
        int i = r.getParamId() == 0 ? -1 : indexOf(home, r.getParamId());
        PBMessage.SmartHomeParameter.Builder p = i >= 0 ? home.getParameterBuilder(i) : home.addParameterBuilder()
                .setParameterId(Account.nextId()).setParamAcctid(s.account.acctid).setIsClose(OFF);
        p.setParameterName(r.getParamName()).clearStartParameter().addAllStartParameter(r.getStartParamList())
                .clearExecParameter().addAllExecParameter(r.getExecParamList());
        s.send(r.toBuilder().setParamId(p.getParameterId()).build());
        share(s.account, g, r.getHomeId());
    }

    /** Switches a scene on (2) or off (1). */
    private void onOperation(CloudServer.Session s, PBMessage.OperationSmartHomeCS r) throws IOException {
        PBMessage.Group.Builder g = room(s.account, r.getHomeId());
        PBMessage.SmartHome.Builder home = g == null ? null : home(g, r.getHomeId());
        int i = home == null ? -1 : indexOf(home, r.getParamId());
        if (i < 0) {
            System.out.println(TAG + ": no scene " + r.getParamId() + " in home " + r.getHomeId());
            return;
        }
        home.getParameterBuilder(i).setIsClose(r.getState());
        s.send(r);
        share(s.account, g, r.getHomeId());
    }

    private void onDelete(CloudServer.Session s, PBMessage.DeleteSmartHomeParameterCS r) throws IOException {
        PBMessage.Group.Builder g = room(s.account, r.getHomeId());
        PBMessage.SmartHome.Builder home = g == null ? null : home(g, r.getHomeId());
        int i = home == null ? -1 : indexOf(home, r.getParamId());
        if (i < 0) {
            System.out.println(TAG + ": no scene " + r.getParamId() + " in home " + r.getHomeId());
            return;
        }
        home.removeParameter(i);
        s.send(r);
        share(s.account, g, r.getHomeId());
    }
}
