/*
 * A plain bean with one getter and setter per field; it computes and checks nothing itself.
 */
package com.cydelin.android.io.http;

/**
 * The parts of a signed request or answer that ParameterUtils.checkParameter verifies.
 */
public class ClientParameter {

    private String userDes;
    private String userKey;
    /**
     * A boxed Integer, so it stays null when no length was set, and unboxing it then throws
     * NullPointerException.
     */
    private Integer dataLen;
    private String data;

    public String getUserDes() {
        return userDes;
    }

    public void setUserDes(String userDes) {
        this.userDes = userDes;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public Integer getDataLen() {
        return dataLen;
    }

    public void setDataLen(Integer dataLen) {
        this.dataLen = dataLen;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
