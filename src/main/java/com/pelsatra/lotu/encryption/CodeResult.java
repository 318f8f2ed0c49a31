package com.pelsatra.lotu.encryption;

/**
 * 空调红外码组表。每行第 0 项是码组号，其后是红外模块按此码组调制所需的参数（UdpController
 * 从第 1 项起发送）：载波频率 kHz，引导码高、低电平（单位 100µs），位高电平、0 低电平、
 * 1 低电平（单位 10µs），每帧字节数。
 */
public class CodeResult {
    private static final String TAG = "CodeResult";

    private static final int[][] ROWS = {
            {1, 38, 90, 45, 56, 56, 169, 8},
            {2, 38, 90, 45, 56, 56, 169, 9},
            {3, 38, 60, 30, 50, 50, 150, 8},
            {11, 38, 44, 44, 54, 54, 162, 6},
            {12, 38, 44, 44, 54, 54, 162, 12},
            {13, 38, 90, 45, 56, 56, 169, 6},
            {21, 38, 30, 30, 55, 55, 160, 14},
            {22, 38, 30, 30, 55, 55, 160, 13},
            {23, 38, 90, 45, 56, 56, 169, 7},
    };

    /**
     * The row of code group code; an unknown group gives a row with only its number.
     */
    public static int[] getCodeResultByRow(int code) {
        for (int[] row : ROWS) {
            if (row[0] == code) {
                return row;
            }
        }
        return new int[]{code};
    }
}
