/*
 * Carries the status code and message shared by responses. isSuccess treats only status 0 as
 * success, so a status that was never set, which defaults to 0, also counts as success.
 */
package com.selvabex.osce.Beans;

/**
 * 接口返回的公共部分: status 为 0 表示成功, msg 为提示信息
 */
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
