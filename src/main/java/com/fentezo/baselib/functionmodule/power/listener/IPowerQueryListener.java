/*
 * A response listener, extending IRespListener, through which a power query hands back its records
 * together with the PowerQueryUnit those records are measured in.
 */
package com.fentezo.baselib.functionmodule.power.listener;

import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IPowerQueryListener extends IRespListener {
    /**
     * 耗电，用电数据
     *
     * @param powerQueryUnit 单位
     * @param list           数据集合
     */
    void onPowerRecorders(PowerQueryUnit powerQueryUnit, List<PowerRecord> list);
}
