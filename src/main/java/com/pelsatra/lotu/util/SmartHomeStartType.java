package com.pelsatra.lotu.util;

/**
 * Start condition types of a smart scene (StartParameterBean.startType): 1-5 time, 6-10
 * temperature, 11-15 humidity, 16-20 illumination, each range in the order of COMPARE; 21/22,
 * 26/27, 28/29 switch on/off, 23 night light, 31 none.
 */
public class SmartHomeStartType {

    private static final String[] COMPARE = {"大于", "等于", "小于", "大于等于", "小于等于"};

    /**
     * The comparison word of a temperature, humidity or illumination type, "" for any other type.
     */
    public static String getDscByType(int type) {
        if (type >= 6 && type <= 20) {
            return COMPARE[(type - 6) % 5];
        }
        return "";
    }
}
