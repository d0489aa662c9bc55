/*
 * Eagerly created singleton that forwards every power-record query unchanged to one
 * PowerModuleImpl, held behind the IPowerModule interface. Callers reach it through getInstance.
 * Because the instance is built during class initialization, the JVM creates it exactly once
 * without any locking.
 */
package com.fentezo.baselib.functionmodule.power;

import com.fentezo.baselib.functionmodule.power.listener.IPowerQueryListener;

/**
 * @UseCase: power模块 单例
 */


public class PowerModule implements IPowerModule {

    private static final PowerModule POWER_MODULE = new PowerModule();
    private IPowerModule powerModule;

    /**
     * Private, so getInstance is the only source of the object. The delegate is set here and never
     * reassigned in this class.
     */
    private PowerModule() {
        powerModule = new PowerModuleImpl();
    }

    public static PowerModule getInstance() {
        return POWER_MODULE;
    }

    @Override
    public void getPowerRecord(int pubDeviceId, PowerQueryUnit queryUnit, int year, int month, int day, IPowerQueryListener powerQueryListener) {
        powerModule.getPowerRecord(pubDeviceId, queryUnit, year, month, day, powerQueryListener);
    }

    @Override
    public void getPowerRecordHourInDay(int pubDeviceId, int year, int month, int day, IPowerQueryListener powerQueryListener) {
        powerModule.getPowerRecordHourInDay(pubDeviceId, year, month, day, powerQueryListener);
    }

    @Override
    public void getPowerRecordDayInMonth(int pubDeviceId, int year, int month, IPowerQueryListener powerQueryListener) {
        powerModule.getPowerRecordDayInMonth(pubDeviceId, year, month, powerQueryListener);
    }

    @Override
    public void getPowerRecordMonthInYear(int pubDeviceId, int year, IPowerQueryListener powerQueryListener) {
        powerModule.getPowerRecordMonthInYear(pubDeviceId, year, powerQueryListener);
    }

    /**
     * Passes the string unit straight through; PowerModuleImpl decides which unit strings it acts
     * on.
     */
    @Override
    public void getPowerRecord(String queryUnit, int pubDeviceId, int year, int fromIndex, final IPowerQueryListener powerQueryListener) {
        powerModule.getPowerRecord(queryUnit, pubDeviceId, year, fromIndex, powerQueryListener);
    }
}
