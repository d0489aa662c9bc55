/*
 * Status code and message pair that Gson serializes as {"status":...,"msg":...} JSON.
 */
package com.fentezo.baselib.file_netty_htttpserver;

public class NettyResponse {
    private int status;
    private String msg;
    public NettyResponse(int status,String msg)
    {
        this.status = status;
        this.msg = msg;
    }
}
