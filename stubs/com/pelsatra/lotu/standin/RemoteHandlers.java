/*
 * Infrared-remote handlers of the cloud-server stand-in (see CloudServer), not the real server's:
 * adding a remote on one of the account's infrared hosts (class 31) with the brand and code group
 * the app chose, renaming a remote, and the sensor readings an infrared host reports, pushed as
 * InfraredRefreshInfS. Deleting a remote is RoomHandlers'. A new remote reaches the app as the
 * account's whole data (RefreshPlayerInfoS), then the echo the remote screens wait for.
 */
package com.pelsatra.lotu.standin;

import java.io.IOException;

import Common.PBMessage;
import Operator.PBOperator;

public class RemoteHandlers {
    private static final String TAG = "RemoteHandlers";
    /** Infrared host class (Utils: 31). */
    private static final int INFRARED_HOST = 31;
    /** A SendRetCodeS code MainActivity shows as an error, closing the progress dialog. */
    private static final int CODE_REFUSED = 3;

    public static void install(CloudServer server) {
        server.on(true, PBOperator.AddInfraredRequestCS.getDefaultInstance(), (s, r) -> {
            Account a = s.account;
            PBMessage.Device.Builder host = a == null ? null : a.findDevice(r.getMac());
            if (host == null || host.getDeviceclas() != INFRARED_HOST || r.getName().isEmpty()) {
                s.sendCode(CODE_REFUSED);
                return;
            }
            PBMessage.Infrared.Builder ir = a.addInfrared(r.getGroupId(), host.getDeviceMac(), r.getName(),
                    r.getInfraredType(), r.getBrandSn(), r.getCodeSn());
            server.push(a, PBMessage.RefreshPlayerInfoS.parseFrom(a.playerInfo().toByteString()));
            s.send(r.toBuilder().setInfraredId(ir.getControlId()).build());
        });
        server.on(true, PBOperator.ModifyInfraredRequestCS.getDefaultInstance(), (s, r) -> {
            PBMessage.Infrared.Builder ir = s.account == null || r.getName().isEmpty() ? null : find(s.account, r.getInfraredId());
            if (ir == null) {
                s.sendCode(CODE_REFUSED);
                return;
            }
            ir.setName(r.getName());
            s.send(r);
        });
    }

    private static PBMessage.Infrared.Builder find(Account a, long id) {
        for (PBMessage.Infrared.Builder ir : a.infrareds) {
            if (ir.getControlId() == id) return ir;
        }
        return null;
    }

    /**
     * An infrared host reports a reading: channel 0 temperature, 1 humidity, 2 light. It is stored
     * on the device and pushed to every app that sees it.
     */
    public static void report(CloudServer server, String mac, int channel, int value) throws IOException {
        synchronized (Account.LOCK) {
            for (Account a : server.getAccounts()) {
                PBMessage.Device.Builder d = a.findDevice(mac);
                if (d == null || d.getDeviceclas() != INFRARED_HOST) {
                    continue;
                }
                for (PBMessage.Channel.Builder c : d.getChannelListBuilderList()) {
                    if (c.getChannelNumber() != channel) {
                        continue;
                    }
                    if (channel == 0) c.setTemperature(value);
                    else if (channel == 1) c.setHimudity(value);
                    else c.setIllumination(value);
                    d.setPri(d.getPri() + 1);
                    server.pushDevice(mac, PBOperator.InfraredRefreshInfS.newBuilder().setMac(d.getDeviceMac())
                            .setChannel(channel).setData(value).setPri(d.getPri()).build());
                    return;
                }
            }
        }
    }
}
