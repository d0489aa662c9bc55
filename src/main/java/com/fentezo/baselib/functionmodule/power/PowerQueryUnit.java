package com.fentezo.baselib.functionmodule.power;

/**
 * 电量统计的时间粒度。getVal() 既是请求中 unit 的取值，也是响应中每条记录的横坐标键名，
 * 例如按小时查时记录为 {"hour":3,"value":12}
 */
public enum PowerQueryUnit {

    HOUR("hour"),//一天中每小时
    DAY("day"),//一月中每天
    MONTH("month");//一年中每月

    private final String val;

    PowerQueryUnit(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
