/*
 * Eagerly created singleton that hands out message ids made of a per-process prefix plus a rolling
 * three-digit counter, and lets callers build messages through a BaseMsgCreator.
 */
package com.fentezo.baselib.message.core;

import java.util.Locale;
import java.util.Random;

/**
 * 根据消息数量生成对应的唯一的Id
 */
public class MsgGenerator {

    private static final MsgGenerator GENERATOR = new MsgGenerator();
    private int msgIdIndex = 0;
    private String msgRandom;

    public static MsgGenerator getInstance() {
        return GENERATOR;
    }

    private MsgGenerator() {
        int randomStrLen = 2;
        // The prefix is fixed for the process lifetime: "AND" plus two letters drawn from the
        // 52-letter alphabet.
        msgRandom = "AND" + getRandomStr(randomStrLen);
    }


    protected String getMsgId() {
        // The counter wraps before formatting, so ids run from 000 to 999 and then repeat; with
        // prefix ANDab, the call after ANDab-999 gives ANDab-000.
        msgIdIndex = msgIdIndex % 1000;
        return String.format(Locale.getDefault(), "%s-%03d", msgRandom, msgIdIndex++);
    }


    /**
     * 通过生成器创建消息
     *
     * @param generator
     * @param <T>
     * @return
     */
    public <T extends BaseMsg> T createMsg(BaseMsgCreator<T> generator) {
        return generator.createMsg();
    }

    // 获取字符随机串
    private String getRandomStr(int len) {
        String all = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(all.length());
            sb.append(all.charAt(number));
        }
        return sb.toString();
    }
}
