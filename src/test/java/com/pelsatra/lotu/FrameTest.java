/*
 * Builds a heartbeat frame with ProtoUtil, hands it to HeartController.HeartResponse and counts
 * the onSuccess calls. The test expects the intact frame to be answered once. It expects a
 * truncated frame, a changed check value and a changed body byte to add no further answers.
 */
package com.pelsatra.lotu;

import static org.junit.Assert.assertEquals;

import com.pelsatra.lotu.net.controller.HeartController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.ProtoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import Network.PBNetwork;

/** The TCP frame round trip that every controller's response rests on (BaseController.readData). */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private int answers;

    private void read(byte[] frame) throws Exception {
        HeartController.HeartResponse(frame, new DecodeListener() {
            @Override
            public void onSuccess(Object object) {
                answers++;
            }

            @Override
            public void onError(Object object) {
            }
        });
    }

    @Test
    public void onlyAnIntactFrameReachesItsController() throws Exception {
        byte[] frame = ProtoUtil.getProtoPackage(PBNetwork.HeartBeatCS.getDescriptor().getFullName(),
                PBNetwork.HeartBeatCS.newBuilder().build().toByteArray());
        read(frame);
        assertEquals(1, answers);

        read(Arrays.copyOf(frame, frame.length - 1)); // shorter than its length header
        byte[] badCheck = frame.clone();
        // Byte 5 lies in the check value, bytes 4-7.
        badCheck[5] ^= 1; // check value no longer matches the body
        read(badCheck);
        byte[] badBody = frame.clone();
        // Byte 20 lies in the XORed protocol name, so after decoding, its CRC32 no longer matches
        // bytes 4-7.
        badBody[20] ^= 1; // body altered in transit
        read(badBody);
        assertEquals(1, answers);
    }
}
