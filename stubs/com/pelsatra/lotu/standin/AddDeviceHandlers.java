/*
 * Device-binding handler of the cloud-server stand-in (see CloudServer), not the real server's:
 * binds a device found on the local network to the account, in the room the app names, when the
 * device stand-in (CloudServer.devices) takes the password the device announced and no account
 * holds it yet; an open device keeps the frame it reports as its channel's lastZigbeeInfo. The
 * new device goes to the app first as a Device push (CommonController stores it), then the
 * BindDeviceResponseS (AddDeviceController.sendBindingDeCode reads it).
 */
package com.pelsatra.lotu.standin;

import java.io.IOException;
import java.util.Arrays;

import Common.PBMessage;

public class AddDeviceHandlers {
    private static final String TAG = "AddDeviceHandlers";
    /** BindDeviceResponseS.retCode: 1 bound, anything else refused. */
    private static final int BOUND = 1;
    private static final int REFUSED = 0;

    private final CloudServer server;

    private AddDeviceHandlers(CloudServer server) {
        this.server = server;
    }

    public static void install(CloudServer server) {
        server.on(true, PBMessage.BindDeviceRequestC.getDefaultInstance(), new AddDeviceHandlers(server)::onBind);
    }

    private void onBind(CloudServer.Session s, PBMessage.BindDeviceRequestC r) throws IOException {
        Account a = s.account;
        DeviceStandIn home = server.devices;
        DeviceStandIn.Device found = home == null ? null : home.device(r.getDeviceMac());
        boolean taken = false;
        for (Account other : server.getAccounts()) {
            taken |= other.findDevice(r.getDeviceMac()) != null;
        }
        if (a == null || found == null || taken || !hasRoom(a, r.getGroupId()) || !home.bind(found.mac, r.getPassword())) {
            s.send(PBMessage.BindDeviceResponseS.newBuilder().setRetCode(REFUSED).build());
            return;
        }
        // Sensor hosts report three channels (temperature, humidity, light), three-way switches
        // three switches; the rest one channel. Until the app names them they carry the name sent.
        String name = r.hasDeviceName() ? r.getDeviceName() : found.mac.substring(found.mac.length() - 4);
        int channels = found.deviceClass == 31 || found.deviceClass == 81 ? 3 : 1;
        String[] names = new String[channels];
        Arrays.fill(names, name);
        PBMessage.Device.Builder d = a.addDevice(r.getGroupId(), found.mac, found.deviceClass, names).setPanId(r.getPanId());
        if (found.isOpen()) {
            d.setUserId(found.uid).setProductId(found.pid);
            // The frame it reports is the channel's last state (FragBlueLotu reads its version there).
            d.getChannelListBuilder(0).setLastZigbeeInfo(DeviceStandIn.hex(found.open));
        }
        server.pushDevice(found.mac, d.build());
        s.send(PBMessage.BindDeviceResponseS.newBuilder().setRetCode(BOUND).build());
    }

    private static boolean hasRoom(Account a, long groupId) {
        for (PBMessage.Group.Builder g : a.groups) {
            if (g.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }
}
