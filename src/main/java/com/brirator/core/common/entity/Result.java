/*
 * A plain code-and-message holder. Gson can build it through the no-argument constructor and fill
 * its fields, or code can build it directly with both values.
 */
package com.brirator.core.common.entity;

/**
 * Code and message of one step. Gson fills it from the server's {"code":int,"msg":string}.
 */
public class Result {

    private int code;
    private String msg;

    public Result() {
    }

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // For example, Result(200, "ok") prints Result{code=200, msg=ok}.
        return "Result{code=" + code + ", msg=" + msg + "}";
    }
}
