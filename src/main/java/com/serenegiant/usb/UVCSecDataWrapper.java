/*
 * Holds a device id, an auth token and a return code, and reports an error when bit 0x8000 of the
 * code is set. Both strings are stored in lower case.
 */
package com.serenegiant.usb;

public class UVCSecDataWrapper {

    private String mDevId = "";

    private String mAuthToken = "";

    private Integer mRetCode = 0;

    public UVCSecDataWrapper() {
        super();
    }

    public void setDevId(String data) {
        mDevId = data.toLowerCase();
    }

    public String getDevId() {
        return mDevId;
    }

    public void setAuthToken(String data) {
        mAuthToken = data.toLowerCase();
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setRetCode(Integer data) {
        mRetCode = data;
    }

    public Integer getRetCode() {
        return mRetCode;
    }

    /**
     * Tests only bit 0x8000: a code of 0x8001 gives true, and 0x7FFF or the default 0 gives false.
     */
    public boolean hasRetCodeError() {
        if ((getRetCode() & 0x8000) != 0) {
            return true;
        }
        return false;
    }
}
