package com.fentezo.baselib.functionmodule.power;

import com.fentezo.baselib.functionmodule.power.listener.IPowerQueryListener;

/**
 * @UseCase: power模块
 */


public interface IPowerModule {
    /**
     * 通过单元获取历史用电记录
     * @param pubDeviceId
     * @param queryUnit
     * @param year
     * @param month
     * @param day
     * @param powerQueryListener
     */
    void getPowerRecord(int pubDeviceId, PowerQueryUnit queryUnit, int year, int month, int day, IPowerQueryListener powerQueryListener);

    /**
     * 获取一天中每小时的用电记录
     * @param pubDeviceId
     * @param year
     * @param month
     * @param day
     * @param powerQueryListener
     */
    void getPowerRecordHourInDay(int pubDeviceId, int year, int month, int day, IPowerQueryListener powerQueryListener);

    /**
     * 获取一个月的用电记录
     * @param pubDeviceId
     * @param year
     * @param month
     * @param powerQueryListener
     */
    void getPowerRecordDayInMonth(int pubDeviceId, int year, int month, IPowerQueryListener powerQueryListener);

    /**
     * 获取一年中每个月的用电记录
     * @param pubDeviceId
     * @param year
     * @param powerQueryListener
     */
    void getPowerRecordMonthInYear(int pubDeviceId, int year, IPowerQueryListener powerQueryListener);

    /**
     * 按单元名称获取用电记录
     * @param queryUnit
     * @param pubDeviceId
     * @param year
     * @param fromIndex
     * @param powerQueryListener
     */
    void getPowerRecord(String queryUnit, int pubDeviceId, int year, int fromIndex, final IPowerQueryListener powerQueryListener);

}
