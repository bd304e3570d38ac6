package com.bramelia.co.okhttp.utils;

/**
 * Common part of every server reply: a status code (200 = success) and a message.
 */
public class GsonResultok {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
