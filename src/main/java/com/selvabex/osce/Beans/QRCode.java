/*
 * Decoded QR content split into type, version and data strings, all of them settable.
 */
package com.selvabex.osce.Beans;

/**
 * 二维码内容
 */
public class QRCode {
    private String type;
    private String version;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
