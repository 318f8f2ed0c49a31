/*
 * Account handlers of the cloud-server stand-in (see CloudServer), not the real server's: on the
 * login server whether a name is registered, registration, the SMS code check and the forgotten
 * password; on the gateway the password, bound phone and user info changes; all from what was sent
 * and the accounts in memory. An SMS code is checked against the one the SMS stand-in made for the
 * number (cn.smssdk.SMSSDK.lastCode, when the app runs in this JVM, as in the tests) or, when the
 * server runs alone, against one typed on its console as "phone code" (readCodes), read from the
 * app's log line of the SMS stand-in.
 */
package com.pelsatra.lotu.standin;

import com.pelsatra.lotu.net.controller.AccountManagerController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import Common.PBMessage;
import Network.PBNetwork;
import cn.smssdk.SMSSDK;

public class AccountHandlers {
    private static final String TAG = "AccountHandlers";
    /** HaveRegisteredResponseS codes (RegisController): query failed, registered, not registered. */
    private static final int HAVE_FAILED = 0;
    private static final int HAVE_YES = 1;
    private static final int HAVE_NO = 2;
    /** RegisterResponseS codes: failed, done, name taken. */
    private static final int REGISTER_FAILED = 0;
    private static final int REGISTER_OK = 1;
    private static final int REGISTER_TAKEN = 2;
    /** VerifySmsMessageResponseS codes: right, wrong code, no code for the number. */
    private static final int SMS_OK = 200;
    private static final int SMS_WRONG = 468;
    private static final int SMS_INVALID = 520;
    /** ForgetPasswordResponseS codes: changed, failed, number not verified, not registered. */
    private static final int FORGET_OK = 1;
    private static final int FORGET_FAILED = 2;
    private static final int FORGET_NOT_VERIFIED = 3;
    private static final int FORGET_NOT_REGISTERED = 4;
    /** Registration type of a phone number (RegisUserInfoFrag leaves it 0); 4, 8, 16 are third-party. */
    private static final int TYPE_PHONE = 1;

    /** Codes typed on the console of the server run alone: phone number to code. */
    private static final Map<String, String> TYPED_CODES = new ConcurrentHashMap<>();

    private final CloudServer server;
    /** Numbers whose SMS code was checked, until a registration or password reset uses them. */
    private final Set<String> verified = new HashSet<>();

    private AccountHandlers(CloudServer server) {
        this.server = server;
    }

    public static void install(CloudServer server) {
        AccountHandlers h = new AccountHandlers(server);
        server.on(false, PBNetwork.HaveRegisteredRequestC.getDefaultInstance(), (s, r) -> s.send(
                PBNetwork.HaveRegisteredResponseS.newBuilder().setRetCode(r.getAccountName().isEmpty() ? HAVE_FAILED
                        : server.getAccount(r.getAccountName()) != null ? HAVE_YES : HAVE_NO).build()));
        server.on(false, PBNetwork.RegisterRequestC.getDefaultInstance(), h::onRegister);
        server.on(false, PBNetwork.VerifySmsMessageRequestC.getDefaultInstance(), h::onVerifySms);
        server.on(false, PBNetwork.ForgetPasswordRequestC.getDefaultInstance(), h::onForgetPassword);
        server.on(true, PBMessage.ModifyPasswordRequestC.getDefaultInstance(), h::onModifyPassword);
        server.on(true, PBMessage.ModifyBindPhoneRequestC.getDefaultInstance(), h::onModifyBindPhone);
        server.on(true, PBMessage.ModifyPlayerInfoRequestC.getDefaultInstance(), h::onModifyPlayerInfo);
    }

    /** Reads "phone code" lines (the code the app's SMS stand-in logged for the number). */
    public static void readCodes(final InputStream in) {
        Thread t = new Thread(() -> {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                for (String line; (line = r.readLine()) != null; ) {
                    String[] w = line.trim().split("\\s+");
                    if (w.length == 2) TYPED_CODES.put(w[0], w[1]);
                }
            } catch (IOException e) {
                System.out.println(TAG + ": console closed");
            }
        }, TAG);
        t.setDaemon(true);
        t.start();
    }

    /** The code last sent to the number, or null. */
    private static String sentCode(String phone) {
        String code = SMSSDK.lastCode(phone);
        return code != null ? code : TYPED_CODES.get(phone);
    }

    private void onVerifySms(CloudServer.Session s, PBNetwork.VerifySmsMessageRequestC r) throws IOException {
        String code = sentCode(r.getAccountName());
        int ret = code == null || r.getSmsCode().isEmpty() ? SMS_INVALID : code.equals(r.getSmsCode()) ? SMS_OK : SMS_WRONG;
        if (ret == SMS_OK) verified.add(r.getAccountName());
        s.send(PBNetwork.VerifySmsMessageResponseS.newBuilder().setRetCode(ret).build());
    }

    /** A phone number registers once its SMS code was checked; a third-party name without. */
    private void onRegister(CloudServer.Session s, PBNetwork.RegisterRequestC r) throws IOException {
        String name = r.getAccountName();
        int type = r.getRegisterType() > TYPE_PHONE ? r.getRegisterType() : TYPE_PHONE;
        int ret;
        if (server.getAccount(name) != null) {
            ret = REGISTER_TAKEN;
        } else if (name.isEmpty() || (type == TYPE_PHONE && !verified.remove(name))) {
            ret = REGISTER_FAILED;
        } else {
            Account a = server.addAccount(name, "");
            a.password = r.getPassword();
            a.userType = type;
            if (!r.getNickName().isEmpty()) a.nickname = r.getNickName();
            a.icon = r.getIcon();
            a.sex = r.getSex();
            a.birthday = r.getBrithday();
            a.city = r.getCity();
            ret = REGISTER_OK;
        }
        s.send(PBNetwork.RegisterResponseS.newBuilder().setRetCode(ret).build());
    }

    private void onForgetPassword(CloudServer.Session s, PBNetwork.ForgetPasswordRequestC r) throws IOException {
        Account a = server.getAccount(r.getAccountName());
        int ret;
        if (a == null) {
            ret = FORGET_NOT_REGISTERED;
        } else if (!verified.remove(a.accountName)) {
            ret = FORGET_NOT_VERIFIED;
        } else if (r.getPassword().isEmpty()) {
            ret = FORGET_FAILED;
        } else {
            a.password = r.getPassword();
            ret = FORGET_OK;
        }
        s.send(PBNetwork.ForgetPasswordResponseS.newBuilder().setRetCode(ret).build());
    }

    /** The logged-in account, when the request names it. */
    private static Account self(CloudServer.Session s, int acctid) {
        Account a = s.account;
        return a != null && a.acctid == acctid ? a : null;
    }

    /**
     * The old password must match (empty for an account with none yet, as a third-party one); the
     * answer carries the new one, or none when refused.
     */
    private void onModifyPassword(CloudServer.Session s, PBMessage.ModifyPasswordRequestC r) throws IOException {
        Account a = self(s, r.getAcctid());
        boolean ok = a != null && !r.getNewPassword().isEmpty() && r.getOldPassword().equals(a.password);
        if (ok) a.password = r.getNewPassword();
        s.send(PBMessage.ModifyPasswordResponseS.newBuilder().setAcctid(r.getAcctid())
                .setNewPassword(ok ? r.getNewPassword() : "").build());
    }

    /** The new number must have been sent the code and belong to no account; it becomes the login name. */
    private void onModifyBindPhone(CloudServer.Session s, PBMessage.ModifyBindPhoneRequestC r) throws IOException {
        Account a = self(s, r.getAcctid());
        String code = sentCode(r.getAccountName());
        int ret;
        if (a == null || code == null || !code.equals(r.getSmsCode())) {
            ret = AccountManagerController.bindPhoneFail;
        } else if (server.getAccount(r.getAccountName()) != null) {
            ret = AccountManagerController.bindPhoneUsed;
        } else {
            server.rename(a, r.getAccountName());
            ret = AccountManagerController.bindPhoneSuccess;
        }
        s.sendCode(ret);
    }

    /** Stores the fields the request carries. */
    private void onModifyPlayerInfo(CloudServer.Session s, PBMessage.ModifyPlayerInfoRequestC r) throws IOException {
        Account a = self(s, r.getAcctid());
        if (a == null) {
            s.sendCode(AccountManagerController.modifyInfoFail);
            return;
        }
        if (r.hasIcon()) a.icon = r.getIcon();
        if (r.hasNickName()) a.nickname = r.getNickName();
        if (r.hasSex()) a.sex = r.getSex();
        if (r.hasBirthday()) a.birthday = r.getBirthday();
        if (r.hasCity()) a.city = r.getCity();
        s.sendCode(AccountManagerController.modifyInfoSuccess);
    }
}
