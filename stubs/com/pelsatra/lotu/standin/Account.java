/*
 * Stand-in data of the cloud server (see CloudServer), not the real server's: one account
 * as the stand-in keeps it in memory, made with the default room DEFAULT_ROOM. Its rooms (groups),
 * devices with their channels and infrared remotes are held as the protobuf builders the gateway
 * sends, so a handler changes them in place and the next answer carries the change.
 */
package com.pelsatra.lotu.standin;

import com.ixrelix.core.utils.MD5Encript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import Common.PBMessage;

public class Account {
    private static final String TAG = "Account";
    /** Room, infrared and user ids, unique in this process. */
    private static final AtomicLong IDS = new AtomicLong(1000);
    /** Guards every account: seeding here and the server's handlers take it. */
    static final Object LOCK = new Object();
    /** The room every account has: GroupManager.getCurGroup falls back to it, the app can't delete it. */
    public static final String DEFAULT_ROOM = "我的房屋";

    public final int acctid;
    /** The login name (phone number); a bound phone change renames it (CloudServer.rename). */
    public String accountName;
    /** MD5 of the password, as LoginController sends it. */
    public String password;
    /** Passport of the last login; 0 when logged out. */
    public long passport;
    /** Push channel id the app gave at gateway login. */
    public String channelId = "";
    public String nickname;
    public String icon = "";
    public String city = "";
    public String birthday = "";
    public int sex;
    /** 1: phone account; 4, 8, 16: WeChat, QQ, Weibo. */
    public int userType = 1;

    public final List<PBMessage.Group.Builder> groups = new ArrayList<>();
    public final List<PBMessage.Device.Builder> devices = new ArrayList<>();
    public final List<PBMessage.Infrared.Builder> infrareds = new ArrayList<>();
    public final List<Account> friends = new ArrayList<>();
    /** Chat lines each friend (by acctid) sent while this account was offline; its next login carries them. */
    private final Map<Integer, List<String>> offlineChats = new HashMap<>();
    /** This account's rooms shared with friends (deviceAcctid: this account, shareAcctid: the friend). */
    public final List<PBMessage.Share> shares = new ArrayList<>();
    /** Operation log of each channel ("mac#channel") or remote ("ir#id"), oldest first. */
    public final Map<String, List<PBMessage.Record>> records = new HashMap<>();

    Account(int acctid, String accountName, String plainPassword) {
        this.acctid = acctid;
        this.accountName = accountName;
        this.password = MD5Encript.getMD5(plainPassword);
        this.nickname = accountName;
        addRoom(DEFAULT_ROOM);
    }

    static long nextId() {
        return IDS.incrementAndGet();
    }

    /** Adds a room (group) owned by this account, with its smart home, and returns its group id. */
    public long addRoom(String name) {
        synchronized (LOCK) {
            long id = nextId();
            groups.add(PBMessage.Group.newBuilder().setGroupId(id).setGroupName(name).setOwnerAcctid(acctid)
                    .addSmartHome(SceneHandlers.newHome(acctid)));
            return id;
        }
    }

    /**
     * Adds an online device in a room, one channel per name, numbered from 0, switched off.
     * deviceclas as Utils names them: 11 plug, 22 switch, 31 sensor, 41 night light, 71 magnet,
     * 81 three-way switch.
     */
    public PBMessage.Device.Builder addDevice(long groupId, String mac, int deviceclas, String... channelNames) {
        PBMessage.Device.Builder d = PBMessage.Device.newBuilder().setDeviceMac(mac).setDeviceclas(deviceclas)
                .setState(1).setAcctid(acctid).setUserId(acctid).setGroupId(groupId).setDevicePD("").setPri(0);
        for (int i = 0; i < channelNames.length; i++) {
            d.addChannelList(PBMessage.Channel.newBuilder().setChannelNumber(i).setChannelNickName(channelNames[i])
                    .setChannelState(0).setIconName(""));
        }
        synchronized (LOCK) {
            devices.add(d);
        }
        return d;
    }

    /** Adds an infrared remote (type, brand and code as the remote screens choose them) in a room. */
    public PBMessage.Infrared.Builder addInfrared(long groupId, String mac, String name, int type, int brand, int code) {
        PBMessage.Infrared.Builder r = PBMessage.Infrared.newBuilder().setControlId(nextId()).setMac(mac).setName(name)
                .setState(1).setType(type).setBrand(brand).setCode(code).setOwner(acctid).setGroupId(groupId)
                .setArcState(PBMessage.ArcState.newBuilder().setTemperature(26));
        synchronized (LOCK) {
            infrareds.add(r);
        }
        return r;
    }

    /** Makes the two accounts friends of each other. */
    public void addFriend(Account other) {
        synchronized (LOCK) {
            if (!friends.contains(other)) friends.add(other);
            if (!other.friends.contains(this)) other.friends.add(this);
        }
    }

    /** Keeps a friend's chat line for this account's next login. */
    public void keepChat(int friendAcctid, String content) {
        synchronized (LOCK) {
            if (!offlineChats.containsKey(friendAcctid)) offlineChats.put(friendAcctid, new ArrayList<String>());
            offlineChats.get(friendAcctid).add(content);
        }
    }

    /** Logs an operation (Utils.getOperationDsc code) by this account on a channel, or on a remote when mac is empty. */
    public void record(String mac, int channel, long infraredId, int operation) {
        synchronized (LOCK) {
            String key = mac == null || mac.isEmpty() ? "ir#" + infraredId : mac.toUpperCase() + "#" + channel;
            if (!records.containsKey(key)) records.put(key, new ArrayList<PBMessage.Record>());
            records.get(key).add(PBMessage.Record.newBuilder().setTime(System.currentTimeMillis())
                    .setOperation(operation).setNickname(nickname).setInfo("").build());
        }
    }

    public PBMessage.Device.Builder findDevice(String mac) {
        synchronized (LOCK) {
            for (PBMessage.Device.Builder d : devices) {
                if (d.getDeviceMac().equalsIgnoreCase(mac)) return d;
            }
            return null;
        }
    }

    /** This account as a friend entry of another account's data. */
    public PBMessage.Friend asFriend() {
        synchronized (LOCK) {
            return PBMessage.Friend.newBuilder().setAcctid(acctid).setFriendAccount(accountName).setNickName(nickname)
                    .setIcon(icon).setCity(city).setSex(sex).setType(userType).build();
        }
    }

    /** The data of a gateway login: the whole data, with the chat lines kept for it, given once. */
    public PBMessage.LoginPlayerRequestS loginInfo() {
        synchronized (LOCK) {
            PBMessage.LoginPlayerRequestS.Builder b = playerInfo().toBuilder();
            for (PBMessage.Friend.Builder f : b.getFriendListBuilderList()) {
                List<String> chats = offlineChats.remove(f.getAcctid());
                if (chats != null) f.addAllOfflineChatList(chats);
            }
            return b.build();
        }
    }

    /** The whole data the gateway sends after login (LoginController.loginPlayResponse reads it). */
    public PBMessage.LoginPlayerRequestS playerInfo() {
        synchronized (LOCK) {
            PBMessage.LoginPlayerRequestS.Builder b = PBMessage.LoginPlayerRequestS.newBuilder().setAcctid(acctid)
                    .setAccount(accountName).setNickname(nickname).setIcon(icon).setSex(sex).setBrithday(birthday)
                    .setCity(city).setUserid(acctid).setUserType(userType);
            for (Account f : friends) {
                PBMessage.Friend.Builder fb = f.asFriend().toBuilder();
                for (PBMessage.Share s : shares) if (s.getShareAcctid() == f.acctid) fb.addShareToFriend(s);
                for (PBMessage.Share s : f.shares) {
                    if (s.getShareAcctid() != acctid) continue;
                    fb.addFriendShareToMe(s);
                    // The friend's room shared with this account, with its devices and remotes.
                    for (PBMessage.Group.Builder g : f.groups) if (g.getGroupId() == s.getGroupId()) b.addGroupList(g.build());
                    for (PBMessage.Infrared.Builder r : f.infrareds) if (r.getGroupId() == s.getGroupId()) b.addInfraredList(r.build());
                    for (PBMessage.Device.Builder d : f.devices) if (d.getGroupId() == s.getGroupId()) b.addDeviceList(d.build());
                }
                b.addFriendList(fb);
            }
            for (PBMessage.Group.Builder g : groups) b.addGroupList(g.build());
            for (PBMessage.Infrared.Builder r : infrareds) b.addInfraredList(r.build());
            for (PBMessage.Device.Builder d : devices) b.addDeviceList(d.build());
            return b.build();
        }
    }
}
