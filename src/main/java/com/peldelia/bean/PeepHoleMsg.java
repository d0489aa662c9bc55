package com.peldelia.bean;

import java.io.Serializable;

/**
 * A peephole message report (msg_report): its method and text.
 */
public class PeepHoleMsg implements Serializable {

    private int method;

    private String msg;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
