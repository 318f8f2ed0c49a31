/*
 * Room, family-sharing and hardware handlers of the cloud-server stand-in (see CloudServer), not
 * the real server's: adding, renaming and deleting rooms (groups), renaming channels, sharing a
 * room with a friend and listing its members, unbinding a device and deleting a remote, all
 * stored in the accounts in memory (moving devices between rooms is SettingHandlers'). Each request is
 * echoed as the app's controllers read it; changes the app cannot store from the echo alone go
 * first as pushes (a Device snapshot, or the whole data as RefreshPlayerInfoS).
 */
package com.pelsatra.lotu.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import Common.PBMessage;
import Operator.PBOperator;

public class RoomHandlers {
    private static final String TAG = "RoomHandlers";
    /** DeleteGroupRequestCS.groupId of a refused delete (HomeManagerController.deleteGroupResponse). */
    private static final long REFUSED = -1L;

    private final CloudServer server;

    private RoomHandlers(CloudServer server) {
        this.server = server;
    }

    public static void install(CloudServer server) {
        RoomHandlers h = new RoomHandlers(server);
        server.on(true, PBMessage.AddGroupRequestCS.getDefaultInstance(), h::onAddGroup);
        server.on(true, PBMessage.ModifyGroupRequestCS.getDefaultInstance(), h::onModifyGroup);
        server.on(true, PBMessage.DeleteGroupRequestCS.getDefaultInstance(), h::onDeleteGroup);
        server.on(true, PBMessage.ModifyMultiDeviceRequestCS.getDefaultInstance(), h::onModifyMultiDevice);
        server.on(true, PBMessage.ShardGroupRequestCS.getDefaultInstance(), h::onShare);
        server.on(true, PBMessage.DeleteShareGroupRequestCS.getDefaultInstance(), h::onDeleteShare);
        server.on(true, PBMessage.GetGroupPlayerRequestC.getDefaultInstance(), h::onGetGroupPlayer);
        server.on(true, PBMessage.DeleteBindDeviceRequestCS.getDefaultInstance(), h::onDeleteBind);
        server.on(true, PBOperator.DeleteInfraredRequestCS.getDefaultInstance(), (s, r) -> {
            if (s.account != null && s.account.infrareds.removeIf(i -> i.getControlId() == r.getInfraredId())) s.send(r);
        });
    }

    private static PBMessage.Group.Builder ownGroup(Account a, long groupId) {
        for (PBMessage.Group.Builder g : a.groups) {
            if (g.getGroupId() == groupId) return g;
        }
        return null;
    }

    /** Pushes the account's whole data, which the app stores as at login. */
    private void refresh(Account a) throws IOException {
        refresh(server, a);
    }

    static void refresh(CloudServer server, Account a) throws IOException {
        if (a != null) server.push(a, PBMessage.RefreshPlayerInfoS.parseFrom(a.playerInfo().toByteString()));
    }

    /** The echo carries only the room: its smart home (with the default scene) goes first in the data. */
    private void onAddGroup(CloudServer.Session s, PBMessage.AddGroupRequestCS r) throws IOException {
        if (s.account == null) return;
        long id = s.account.addRoom(r.getGroupName());
        refresh(s.account);
        s.send(r.toBuilder().setGroupId(id).build());
    }

    /** Refreshes every friend a room is shared with. */
    private void refreshSharers(Account owner, long groupId) throws IOException {
        for (PBMessage.Share sh : owner.shares) {
            if (sh.getGroupId() == groupId) refresh(server.getAccount(sh.getShareAcctid()));
        }
    }

    private void onModifyGroup(CloudServer.Session s, PBMessage.ModifyGroupRequestCS r) throws IOException {
        PBMessage.Group.Builder g = s.account == null ? null : ownGroup(s.account, r.getGroupId());
        if (g == null) return;
        g.setGroupName(r.getNewGroupName());
        refreshSharers(s.account, r.getGroupId());
        s.send(r);
    }

    /**
     * The owner deletes a room: its devices and remotes become unassigned (group 0) and its shares
     * end. A friend "deletes" a room shared with them: the share ends (leaving the family).
     */
    private void onDeleteGroup(CloudServer.Session s, PBMessage.DeleteGroupRequestCS r) throws IOException {
        Account a = s.account;
        if (a == null) return;
        long id = r.getGroupId();
        PBMessage.Group.Builder g = ownGroup(a, id);
        if (g != null) {
            List<Account> sharers = new ArrayList<>();
            for (PBMessage.Share sh : a.shares) {
                if (sh.getGroupId() == id) sharers.add(server.getAccount(sh.getShareAcctid()));
            }
            a.groups.remove(g);
            a.shares.removeIf(sh -> sh.getGroupId() == id);
            for (PBMessage.Device.Builder d : a.devices) {
                if (d.getGroupId() == id) server.pushDevice(d.getDeviceMac(), d.setGroupId(0).build());
            }
            boolean remotes = false;
            for (PBMessage.Infrared.Builder i : a.infrareds) {
                if (i.getGroupId() == id) {
                    i.setGroupId(0);
                    remotes = true;
                }
            }
            if (remotes) refresh(a);
            for (Account f : sharers) refresh(f);
            s.send(r);
            return;
        }
        for (Account owner : a.friends) {
            if (owner.shares.removeIf(sh -> sh.getGroupId() == id && sh.getShareAcctid() == a.acctid)) {
                refresh(owner);
                s.send(r);
                return;
            }
        }
        s.send(r.toBuilder().setGroupId(REFUSED).build());
    }

    /** Renames channels; the echo holds the entries that were applied. */
    private void onModifyMultiDevice(CloudServer.Session s, PBMessage.ModifyMultiDeviceRequestCS r) throws IOException {
        if (s.account == null) return;
        PBMessage.ModifyMultiDeviceRequestCS.Builder done = PBMessage.ModifyMultiDeviceRequestCS.newBuilder();
        for (PBMessage.ModifyDeviceChannelRequestCS c : r.getModifyListList()) {
            PBMessage.Device.Builder d = s.account.findDevice(c.getDeviceMac());
            if (d == null) continue;
            for (PBMessage.Channel.Builder ch : d.getChannelListBuilderList()) {
                if (ch.getChannelNumber() == c.getDeviceChannel()) {
                    ch.setChannelNickName(c.getChannelName());
                    done.addModifyList(c);
                }
            }
        }
        s.send(done.build());
    }

    /** Shares an own room with a friend; both get their data refreshed before the echo. */
    private void onShare(CloudServer.Session s, PBMessage.ShardGroupRequestCS r) throws IOException {
        Account a = s.account;
        Account friend = server.getAccount(r.getShardAcctid());
        if (a == null || friend == null || !a.friends.contains(friend) || ownGroup(a, r.getGroupId()) == null) return;
        boolean shared = false;
        for (PBMessage.Share sh : a.shares) {
            shared |= sh.getGroupId() == r.getGroupId() && sh.getShareAcctid() == friend.acctid;
        }
        if (!shared) {
            a.shares.add(PBMessage.Share.newBuilder().setGroupId(r.getGroupId()).setDeviceAccount(a.accountName)
                    .setDeviceAcctid(a.acctid).setShareAccount(friend.accountName).setShareAcctid(friend.acctid).build());
        }
        refresh(friend);
        refresh(a);
        s.send(r);
    }

    private void onDeleteShare(CloudServer.Session s, PBMessage.DeleteShareGroupRequestCS r) throws IOException {
        Account a = s.account;
        if (a == null) return;
        Iterator<PBMessage.Share> it = a.shares.iterator();
        while (it.hasNext()) {
            PBMessage.Share sh = it.next();
            if (sh.getGroupId() == r.getGroupId() && sh.getShareAcctid() == r.getShardAcctid()) {
                it.remove();
                refresh(server.getAccount(sh.getShareAcctid()));
                refresh(a);
                s.send(r);
                return;
            }
        }
    }

    /** The room's owner and the friends it is shared with, for its owner or one of those friends. */
    private void onGetGroupPlayer(CloudServer.Session s, PBMessage.GetGroupPlayerRequestC r) throws IOException {
        if (s.account == null) return;
        PBMessage.GetGroupPlayerResponseS.Builder b = PBMessage.GetGroupPlayerResponseS.newBuilder();
        for (Account owner : server.getAccounts()) {
            if (ownGroup(owner, r.getGroupId()) == null) continue;
            b.addPlayerList(owner.acctid);
            for (PBMessage.Share sh : owner.shares) {
                if (sh.getGroupId() == r.getGroupId()) b.addPlayerList(sh.getShareAcctid());
            }
        }
        if (!b.getPlayerListList().contains(s.account.acctid)) b.clearPlayerList();
        s.send(b.build());
    }

    /** Unbinds an own device with its remotes; friends it was shared with are refreshed. */
    private void onDeleteBind(CloudServer.Session s, PBMessage.DeleteBindDeviceRequestCS r) throws IOException {
        Account a = s.account;
        PBMessage.Device.Builder d = a == null ? null : a.findDevice(r.getDeviceMac());
        if (d == null) return;
        a.devices.remove(d);
        a.infrareds.removeIf(i -> i.getMac().equalsIgnoreCase(r.getDeviceMac()));
        refreshSharers(a, d.getGroupId());
        s.send(r);
    }
}
