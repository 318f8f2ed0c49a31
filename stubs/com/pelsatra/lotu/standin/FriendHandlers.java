/*
 * Friend and chat handlers of the cloud-server stand-in (see CloudServer), not the real server's:
 * search by phone number or nickname, friend requests relayed to the other account's connection,
 * answers that make both accounts friends, deleting a friend and chat lines relayed to the friend,
 * all from what was sent and the accounts in memory. Requests waiting for an answer are kept here;
 * chat lines to an offline friend wait on its account for its next login.
 */
package com.pelsatra.lotu.standin;

import java.util.HashSet;
import java.util.Set;

import Common.PBMessage;

public class FriendHandlers {
    private static final String TAG = "FriendHandlers";
    /** AnswerAddFriendRequestC.answer that accepts (MsgCenterTabControl.sendIsAcceptFriend). */
    private static final int ANSWER_ACCEPT = 1;

    private final CloudServer server;
    /** Open requests as "askerAcctid>targetAcctid". */
    private final Set<String> pending = new HashSet<>();

    private FriendHandlers(CloudServer server) {
        this.server = server;
    }

    public static void install(CloudServer server) {
        FriendHandlers h = new FriendHandlers(server);
        server.on(true, PBMessage.SearchFriendRequestC.getDefaultInstance(), (s, r) -> {
            if (s.account == null) return;
            if (r.hasNickName() && !r.hasFriendAccount()) {
                // Every account whose nickname holds the text; the app drops its own.
                PBMessage.MultipleFriendResponseS.Builder b = PBMessage.MultipleFriendResponseS.newBuilder();
                for (Account a : server.getAccounts()) {
                    if (a.nickname != null && a.nickname.contains(r.getNickName())) b.addFriendList(found(a));
                }
                s.send(b.build());
            } else {
                Account a = server.getAccount(r.getFriendAccount());
                // An answer without an account tells the app that nobody has that number.
                s.send(a == null ? PBMessage.SearchFriendResponseS.getDefaultInstance() : found(a));
            }
        });
        server.on(true, PBMessage.AddFriendRequestC.getDefaultInstance(), h::onAddFriend);
        server.on(true, PBMessage.AnswerAddFriendRequestC.getDefaultInstance(), h::onAnswer);
        server.on(true, PBMessage.DeleteFriendRequestCS.getDefaultInstance(), h::onDelete);
        server.on(true, PBMessage.ChatRequestC.getDefaultInstance(), h::onChat);
    }

    private static PBMessage.SearchFriendResponseS found(Account a) {
        return PBMessage.SearchFriendResponseS.newBuilder().setFriendAcctid(a.acctid).setFriendAccount(a.accountName)
                .setNickName(a.nickname).setIconName(a.icon).setCity(a.city).setSex(a.sex)
                .setFriendType(a.userType).build();
    }

    /** The friend entry the app stores (FriendManagerController.addFriendsResponse reads it). */
    private static PBMessage.AddFriendResponseS added(Account a) {
        return PBMessage.AddFriendResponseS.newBuilder().setFriendAcctid(a.acctid).setFriendAccount(a.accountName)
                .setFriendNickName(a.nickname).setFriendIcon(a.icon).setFriendCity(a.city).setFriendSex(a.sex)
                .setFriendType(a.userType).build();
    }

    /** Relays the request to the other account; an existing friend is answered at once. */
    private void onAddFriend(CloudServer.Session s, PBMessage.AddFriendRequestC r) {
        Account me = s.account;
        Account other = r.getFriendAcctid() > 0 ? server.getAccount(r.getFriendAcctid())
                : server.getAccount(r.getFriendAccount());
        if (me == null || other == null || other == me) {
            System.out.println(TAG + ": no account to ask for " + r.getFriendAccount());
            return;
        }
        if (me.friends.contains(other)) {
            server.push(me, added(other));
            return;
        }
        pending.add(me.acctid + ">" + other.acctid);
        server.push(other, PBMessage.AskAddFriendRequestS.newBuilder().setAskAcctid(me.acctid)
                .setAskAccount(me.accountName).setOccurTime(r.getOccurTime()).setIcon(me.icon)
                .setNickName(me.nickname).setCity(me.city).setSex(me.sex).setAskType(me.userType).build());
    }

    /** Accepting an open request makes both friends and tells each side about the other. */
    private void onAnswer(CloudServer.Session s, PBMessage.AnswerAddFriendRequestC r) {
        Account me = s.account;
        Account asker = server.getAccount(r.getAskAcctid());
        if (me == null) return;
        boolean open = asker != null && pending.remove(asker.acctid + ">" + me.acctid);
        if (r.getAnswer() != ANSWER_ACCEPT) return;
        if (!open && (asker == null || !me.friends.contains(asker))) {
            // No such request: an entry without an acctid is the refusal the app reads.
            server.push(me, PBMessage.AddFriendResponseS.getDefaultInstance());
            return;
        }
        me.addFriend(asker);
        pending.remove(me.acctid + ">" + asker.acctid);
        server.push(me, added(asker));
        server.push(asker, added(me));
    }

    /** Ends the friendship on both sides; each side is sent the other's acctid, 0 if none. */
    private void onDelete(CloudServer.Session s, PBMessage.DeleteFriendRequestCS r) {
        Account me = s.account;
        if (me == null) return;
        Account other = server.getAccount(r.getFriendAcctid());
        if (other == null || !me.friends.remove(other)) {
            server.push(me, PBMessage.DeleteFriendRequestCS.newBuilder().setFriendAcctid(0).build());
            return;
        }
        other.friends.remove(me);
        server.push(me, PBMessage.DeleteFriendRequestCS.newBuilder().setFriendAcctid(other.acctid).build());
        server.push(other, PBMessage.DeleteFriendRequestCS.newBuilder().setFriendAcctid(me.acctid).build());
    }

    /** Relays a chat line to the friend's connections, with the sender's acctid; kept for its login when offline. */
    private void onChat(CloudServer.Session s, PBMessage.ChatRequestC r) {
        Account me = s.account;
        Account friend = server.getAccount(r.getFriendAcctid());
        if (me == null || friend == null || !me.friends.contains(friend)) return;
        if (!server.push(friend, PBMessage.ChatResponseS.newBuilder().setFriendAcctid(me.acctid)
                .setContent(r.getContent()).setChatTime(System.currentTimeMillis()).build())) {
            friend.keepChat(me.acctid, r.getContent());
        }
    }
}
