/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: see
 * LocationClient. This location knows no place, so province and city are null.
 */
package com.baidu.location;

public class BDLocation {

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
