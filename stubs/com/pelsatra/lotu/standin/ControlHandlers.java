/*
 * Device-control handlers of the cloud-server stand-in (see CloudServer), not the real server's:
 * an air conditioner's infrared remote operated from the app (OperateController.operateAircondRequest).
 * The new state is stored on the account's remote (so the next login carries it), logged, and sent
 * back to the account's apps as OperateController.operateAircondResponse reads it.
 */
package com.pelsatra.lotu.standin;

import Common.PBMessage;
import Operator.PBOperator;

public class ControlHandlers {
    private static final String TAG = "ControlHandlers";
    /** Utils.getOperationDsc: 红外遥控器控制. */
    private static final int OP_INFRARED = 14;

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
    }
}
