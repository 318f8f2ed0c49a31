/*
 * Device-control handlers of the cloud-server stand-in (see CloudServer), not the real server's:
 * an air conditioner's infrared remote operated from the app (OperateController.operateAircondRequest).
 * The new state is stored on the account's remote (so the next login carries it), logged, and sent
 * back to the account's apps as OperateController.operateAircondResponse reads it. An open device's
 * order (purifier keys, web panels: OperateController.operateOpen) that the app sends through the
 * server goes to the device (CloudServer.devices); its new frame becomes the channel's
 * lastZigbeeInfo and goes to the account's apps as OperateController.decodeOpenZigbee reads it.
 */
package com.pelsatra.lotu.standin;

import Common.PBMessage;
import Operator.PBOperator;

public class ControlHandlers {
    private static final String TAG = "ControlHandlers";
    /** Utils.getOperationDsc: 红外遥控器控制. */
    private static final int OP_INFRARED = 14;
    /** OperatorOpenZigbeeCS.opType: 1 through the server; 2 the app sent it on the local network too. */
    private static final int BY_SERVER = 1;

    private ControlHandlers() {
    }

    public static void install(final CloudServer server) {
        server.on(true, PBOperator.OperationAirconditonRequestCS.getDefaultInstance(), (s, r) -> {
            PBMessage.Infrared.Builder ir = null;
            if (s.account != null) {
                for (PBMessage.Infrared.Builder i : s.account.infrareds) {
                    if (i.getControlId() == r.getInfraredId()) ir = i;
                }
            }
            if (ir == null) {
                System.out.println(TAG + ": no remote " + r.getInfraredId());
                return;
            }
            ir.setArcState(PBMessage.ArcState.newBuilder().setTemperature(r.getTemperature())
                    .setWindCapacity(r.getWindCapacity()).setManualWind(r.getManualWind()).setAutoWind(r.getAutoWind())
                    .setSwitchData(r.getSwitchData()).setButton(r.getButtonData()).setModel(r.getModel()));
            s.account.record(null, 0, r.getInfraredId(), OP_INFRARED);
            server.push(s.account, r);
        });
        server.on(true, PBOperator.OperatorOpenZigbeeCS.getDefaultInstance(), (s, r) -> {
            PBMessage.Device.Builder d = s.account == null ? null : s.account.findDevice(r.getDeviceMac());
            DeviceStandIn home = server.devices;
            if (d == null || r.getOpType() != BY_SERVER || !r.getProtoInf().matches("([0-9a-fA-F]{2})+")) return;
            byte[] frame = home == null ? null : home.relay(d.getDeviceMac(), DeviceStandIn.hex(r.getProtoInf()));
            if (frame == null) {
                System.out.println(TAG + ": device not on line " + r.getDeviceMac());
                return;
            }
            String state = DeviceStandIn.hex(frame);
            for (PBMessage.Channel.Builder c : d.getChannelListBuilderList()) {
                if (c.getChannelNumber() == r.getChannel()) c.setLastZigbeeInfo(state);
            }
            d.setPri(d.getPri() + 1);
            server.pushDevice(d.getDeviceMac(), r.toBuilder().setProtoInf(state).setPri(d.getPri()).build());
        });
    }
}
