package com.pelsatra.lotu.database.model;

/**
 * A device command as the web control panels exchange it in JSON: type, hex order and its bytes.
 */
public class Action {

    private String type;
    private String order;
    private byte[] bytes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
