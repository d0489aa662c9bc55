package com.fentezo.baselib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * SDK 全局共用的 Gson。报文类和数据库实体只序列化带 @Expose 的字段
 * （实体中的 autoId、roomName 等本地字段不参与报文）。
 */
public class GlobalGson {

    public static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    private GlobalGson() {
    }

    /**
     * json 转实体；json 为 null 时返回 null，格式错误时抛 JsonSyntaxException
     */
    public static <T> T json2JavaBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
