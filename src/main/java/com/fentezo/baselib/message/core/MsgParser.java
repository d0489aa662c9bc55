/*
 * Abstract parser base whose default parse returns null for every input.
 */
package com.fentezo.baselib.message.core;

public abstract class MsgParser implements IMsgParse {
    @Override
    public <T extends BaseMsg> T parse(String messageString) {
        return null;
    }
}
