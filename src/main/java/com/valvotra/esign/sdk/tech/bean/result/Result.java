/*
 * Base fields of every reply: an int code, a message and an errShow flag. A new Result has errCode
 * 0, so it reads as success until a code is set; Example's check rests on this single test.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Base of every result and reply bean: errCode 0 is success. Field names are the JSON keys.
 */
public class Result {

    private int errCode;

    private String msg;

    private boolean errShow;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isErrShow() {
        return errShow;
    }

    public void setErrShow(boolean errShow) {
        this.errShow = errShow;
    }
}
