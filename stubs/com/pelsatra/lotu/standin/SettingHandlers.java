/*
 * Device settings and timer handlers of the cloud-server stand-in (see CloudServer), not the real
 * server's: channel names, icons, reminder flags, rooms, the operation log and timing plans of
 * the account's channels and infrared remotes. Each change is stored in the account's device and
 * remote builders (so the next login carries it), logged, and echoed back as
 * SetController / TabControlController read the answer.
 */
package com.pelsatra.lotu.standin;

import java.util.List;

import Common.PBMessage;

public class SettingHandlers {
    private static final String TAG = "SettingHandlers";
    /** Utils.getOperationDsc codes. */
    private static final int OP_ADD_PLAN = 3;
    private static final int OP_PASS_PLAN = 5;
    private static final int OP_DELETE_PLAN = 6;
    private static final int OP_RENAME = 7;
    private static final int OP_MODIFY_PLAN = 8;
    private static final int OP_ICON = 16;
    private static final int OP_NOTICE_OFF = 17;
    private static final int OP_NOTICE_ON = 18;
    private static final int OP_ROOM = 19;
    private static final int OP_START_PLAN = 22;

    private SettingHandlers() {
    }

    public static void install(CloudServer server) {
        server.on(true, PBMessage.ModifyDeviceChannelRequestCS.getDefaultInstance(), (s, r) -> {
            PBMessage.Channel.Builder c = channel(s.account, r.getDeviceMac(), r.getDeviceChannel());
            if (c == null) {
                // An answer without a MAC is the failure the app reads.
                s.send(r.toBuilder().clearDeviceMac().build());
                return;
            }
            c.setChannelNickName(r.getChannelName());
            s.account.record(r.getDeviceMac(), r.getDeviceChannel(), 0, OP_RENAME);
            s.send(r);
        });
        server.on(true, PBMessage.ModifyDeviceIconRequestCS.getDefaultInstance(), (s, r) -> {
            if (r.hasDeviceMac()) {
                PBMessage.Channel.Builder c = channel(s.account, r.getDeviceMac(), r.getChannel());
                if (c == null) return;
                c.setIconSn(r.getIconSn());
            } else {
                PBMessage.Infrared.Builder ir = infrared(s.account, r.getInfraredId());
                if (ir == null) return;
                ir.setIconSn(r.getIconSn());
            }
            s.account.record(r.getDeviceMac(), r.getChannel(), r.getInfraredId(), OP_ICON);
            s.send(r);
        });
        server.on(true, PBMessage.SetNoticeFlagRequestCS.getDefaultInstance(), (s, r) -> {
            if (r.getType() == 1) {
                PBMessage.Channel.Builder c = channel(s.account, r.getMac(), r.getChannel());
                if (c == null) return;
                c.setNoticeInfo(r.getNotice());
            } else {
                PBMessage.Infrared.Builder ir = infrared(s.account, r.getInfraredId());
                if (ir == null) return;
                ir.setNoticeInfo(r.getNotice());
            }
            s.account.record(r.getMac(), r.getChannel(), r.getInfraredId(),
                    r.getNotice() == 1 ? OP_NOTICE_ON : OP_NOTICE_OFF);
            s.send(r);
        });
        server.on(true, PBMessage.ModifyDeviceGroupRequestCS.getDefaultInstance(), (s, r) -> onModifyGroup(server, s, r));
        server.on(true, PBMessage.DeviceChannelRecordC.getDefaultInstance(), (s, r) -> {
            if (s.account == null) return;
            String mac = r.getType() == 1 ? r.getDeviceMac() : null;
            String key = mac == null || mac.isEmpty() ? "ir#" + r.getInfraredId()
                    : mac.toUpperCase() + "#" + r.getDeviceChannel();
            PBMessage.DeviceChannelRecordS.Builder b = PBMessage.DeviceChannelRecordS.newBuilder();
            List<PBMessage.Record> log = s.account.records.get(key);
            if (log != null) {
                for (PBMessage.Record rec : log) {
                    if (rec.getTime() >= r.getTime()) b.addRecordList(rec);
                }
            }
            s.send(b.build());
        });
        server.on(true, PBMessage.ModifyPlanRequestCS.getDefaultInstance(), SettingHandlers::onModifyPlan);
        server.on(true, PBMessage.DeletePlanRequestCS.getDefaultInstance(), (s, r) -> {
            String mac = r.getType() == 1 ? r.getDeviceMac() : null;
            if (!remove(s.account, mac, r.getDeviceChannel(), r.getInfraredId(), r.getPlanName())) {
                System.out.println(TAG + ": no plan " + r.getPlanName());
                return;
            }
            s.account.record(mac, r.getDeviceChannel(), r.getInfraredId(), OP_DELETE_PLAN);
            s.send(r);
        });
        server.on(true, PBMessage.PassPlanRequestCS.getDefaultInstance(), (s, r) -> {
            // A MAC picks the channel; without one the infrared id picks the remote.
            String mac = r.getDeviceMac();
            List<PBMessage.Plan.Builder> plans = plans(s.account, mac, r.getDeviceChannel(), r.getInfraredId());
            if (plans == null) return;
            for (PBMessage.Plan.Builder p : plans) {
                if (p.getPlanName().equals(r.getPlanName())) {
                    p.setPlanPass(r.getPlanPass());
                    s.account.record(mac, r.getDeviceChannel(), r.getInfraredId(),
                            r.getPlanPass() == 1 ? OP_PASS_PLAN : OP_START_PLAN);
                    s.send(r);
                    return;
                }
            }
        });
    }

    private static PBMessage.Channel.Builder channel(Account a, String mac, int number) {
        PBMessage.Device.Builder d = a == null || mac == null || mac.isEmpty() ? null : a.findDevice(mac);
        if (d == null) return null;
        for (PBMessage.Channel.Builder c : d.getChannelListBuilderList()) {
            if (c.getChannelNumber() == number) return c;
        }
        return null;
    }

    private static PBMessage.Infrared.Builder infrared(Account a, long id) {
        if (a == null) return null;
        for (PBMessage.Infrared.Builder ir : a.infrareds) {
            if (ir.getControlId() == id) return ir;
        }
        return null;
    }

    /** The plans of a channel (mac given) or of a remote; null when the account has neither. */
    private static List<PBMessage.Plan.Builder> plans(Account a, String mac, int channel, long infraredId) {
        if (mac != null && !mac.isEmpty()) {
            PBMessage.Channel.Builder c = channel(a, mac, channel);
            return c == null ? null : c.getPlanListBuilderList();
        }
        PBMessage.Infrared.Builder ir = infrared(a, infraredId);
        return ir == null ? null : ir.getPlanListBuilderList();
    }

    /** Removes the named plan; false when there is none. */
    private static boolean remove(Account a, String mac, int channel, long infraredId, String name) {
        List<PBMessage.Plan.Builder> plans = plans(a, mac, channel, infraredId);
        for (int i = 0; plans != null && i < plans.size(); i++) {
            if (plans.get(i).getPlanName().equals(name)) {
                if (mac != null && !mac.isEmpty()) channel(a, mac, channel).removePlanList(i);
                else infrared(a, infraredId).removePlanList(i);
                return true;
            }
        }
        return false;
    }

    /** Adds the plan, or replaces the one of the same name (keeping whether it is disabled). */
    private static void onModifyPlan(CloudServer.Session s, PBMessage.ModifyPlanRequestCS r) throws java.io.IOException {
        String mac = r.hasDeviceMac() ? r.getDeviceMac() : null;
        List<PBMessage.Plan.Builder> plans = plans(s.account, mac, r.getDeviceChannel(), r.getInfraredId());
        if (plans == null) {
            System.out.println(TAG + ": no device for plan " + r.getPlanName());
            return;
        }
        PBMessage.Plan.Builder p = PBMessage.Plan.newBuilder().setDeviceAccount(r.getDeviceAccout())
                .setPlanAccount(r.getPlanAccount()).setPlanAcctid(r.getPlanAcctid()).setPlanName(r.getPlanName())
                .setType(r.getType()).setPlanType(r.getPlanType()).setMonday(r.getMonday())
                .setTuesday(r.getTuesday()).setWednesday(r.getWednesday()).setThursday(r.getThursday())
                .setFriday(r.getFriday()).setSaturday(r.getSaturday()).setSunday(r.getSunday())
                .setStartHour(r.getStartHour()).setStartMin(r.getStartMin()).setLastTime(r.getLastTime())
                .setPlanPass(0);
        if (mac != null) p.setDeviceMac(mac).setDeviceChannel(r.getDeviceChannel());
        else p.setInfraredId(r.getInfraredId());
        if (r.hasStateString()) p.setStateString(r.getStateString());
        if (r.hasArcState()) p.setArcState(r.getArcState());
        int old = -1;
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getPlanName().equals(r.getPlanName())) old = i;
        }
        if (old >= 0) {
            p.setPlanPass(plans.get(old).getPlanPass());
            if (mac != null) channel(s.account, mac, r.getDeviceChannel()).setPlanList(old, p);
            else infrared(s.account, r.getInfraredId()).setPlanList(old, p);
        } else if (mac != null) {
            channel(s.account, mac, r.getDeviceChannel()).addPlanList(p);
        } else {
            infrared(s.account, r.getInfraredId()).addPlanList(p);
        }
        s.account.record(mac, r.getDeviceChannel(), r.getInfraredId(), old >= 0 ? OP_MODIFY_PLAN : OP_ADD_PLAN);
        s.send(r);
    }

    /** Moves channels (their devices: a channel's room is its device's) or remotes into one of the account's rooms. */
    private static void onModifyGroup(CloudServer server, CloudServer.Session s, PBMessage.ModifyDeviceGroupRequestCS r) throws java.io.IOException {
        Account a = s.account;
        if (a == null) return;
        boolean known = false;
        for (PBMessage.Group.Builder g : a.groups) {
            known |= g.getGroupId() == r.getNewGroupId();
        }
        if (!known) {
            // No MACs and no remotes: the failure the app reads.
            s.send(PBMessage.ModifyDeviceGroupRequestCS.newBuilder().setNewGroupId(r.getNewGroupId())
                    .setOldGroupId(r.getOldGroupId()).build());
            return;
        }
        for (int i = 0; i < r.getDeviceMacCount(); i++) {
            PBMessage.Device.Builder d = a.findDevice(r.getDeviceMac(i));
            if (d == null) continue;
            d.setGroupId(r.getNewGroupId());
            // The room menu's move stores nothing from the echo (HomeManagerController): the device goes first.
            server.pushDevice(d.getDeviceMac(), d.build());
            a.record(d.getDeviceMac(), i < r.getDeviceChannelCount() ? r.getDeviceChannel(i) : 0, 0, OP_ROOM);
        }
        boolean remotes = false;
        for (long id : r.getInfraredIdList()) {
            PBMessage.Infrared.Builder ir = infrared(a, id);
            if (ir == null) continue;
            ir.setGroupId(r.getNewGroupId());
            a.record(null, 0, id, OP_ROOM);
            remotes = true;
        }
        // Nor does that move store a remote's room from the echo: the whole data goes first.
        if (remotes) RoomHandlers.refresh(server, a);
        s.send(r);
    }
}
