package com.cydelin.android.io.http;

import java.io.Serializable;

/**
 * The envelope of a server answer: a status code (ClientConst.SUCCESS when it worked), a message
 * and the payload object.
 */
public class BaseResponseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private T object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
