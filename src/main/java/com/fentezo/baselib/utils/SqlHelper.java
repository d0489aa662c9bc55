/*
 * Holds fixed SQL filter fragments for the device table, built from DeviceDao property column
 * names so they follow that schema's naming. Constants that begin with " WHERE " open a clause for
 * a whole-table query. Those that begin with " AND " extend a clause the caller already has, such
 * as one that picks a room. Each fragment joins its tests with AND, so a row must pass every test
 * to be kept.
 */
package com.fentezo.baselib.utils;

import com.fentezo.baselib.greendao.DeviceDao;

/**
 * The fragments differ in reach. The parent-exclusion pair drops three DeviceAttr values. The home
 * pair also drops several ProductType and DeviceAttr values, plus any DeviceModel starting with
 * HV344 via not like. DEV_HOME drops a longer DeviceAttr list and has no model test. The room home
 * fragment adds NOT (...), which removes a row only when both ProductType and DeviceAttr equal
 * 'Light Module'. The Zigbee fragment excludes two DeviceAttr and two ProductType values. In SQL,
 * <> against a NULL column is not true, so rows with NULL in any tested column are filtered out as
 * well.
 */
public class SqlHelper {

    /**
     * 除开父类的所有设备
     */
    public static final String ALL_DEV_EXCEPT_PARENT_SQL_WHERE = " WHERE " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\"";

    /**
     * 除开父类的所有设备 加' AND '
     */
    public static final String ROOM_DEV_EXCEPT_PARENT_SQL_WHERE = " AND " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\"";



    /**
     * 家生活设备
     */
    public static final String ALL_DEV_HOME_SQL_WHERE = " WHERE " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"smartPanel\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Scene Selector\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"On/Off Switch\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Window Covering Controller\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"SoundLightA\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"DimmableLSwitch\" AND "
            + DeviceDao.Properties.DeviceModel.columnName + " not like \"HV344%\"";

    /**
     * Keeps only rows whose NetworkType is 0 and whose DeviceAttr differs from one value. Here !=
     * and single quotes are used; in SQLite != means the same as <>.
     */
    public static final String ALL_DEV_RSSI_SQL_WHERE = " WHERE " + DeviceDao.Properties.NetworkType.columnName
            + "=0 AND " + DeviceDao.Properties.DeviceAttr.columnName + "!='AcGatewayCecntralControl'";

    /**
     * 家生活设备
     */
    public static final String DEV_HOME_SQL_WHERE = " WHERE " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"smartPanel\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Scene Selector\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"On/Off Switch\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Window Covering Controller\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"SoundLightA\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"LightA\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"SoundA\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"DangerBtn\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"BoundaryS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"ContactS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"ImmersionS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"SmokeS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"GasS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"CurtainS\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"DimmableLSwitch\"";

    /**
     * 房间选择设备--家生活设备
     */
    public static final String ROOM_DEV_HOME_SQL_WHERE = " AND " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"smartPanel\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Scene Selector\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"On/Off Switch\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"Window Covering Controller\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"SoundLightA\" AND "
            + DeviceDao.Properties.DeviceAttr.columnName + "<>\"DimmableLSwitch\" AND "
            + DeviceDao.Properties.DeviceModel.columnName + " not like \"HV344%\" AND NOT (" +
            DeviceDao.Properties.ProductType.columnName + " = 'Light Module' AND " +
            DeviceDao.Properties.DeviceAttr.columnName + " = 'Light Module')";

    /**
     * 除去父类和红外模块的Zigbee设备
     */
    public static final String ALL_ZIGBEE_DEVICE_EXCEPT_PARENT = " WHERE " + DeviceDao.Properties.DeviceAttr.columnName
            + "<>\"Data Transport\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"BwCamera\" AND "
            + DeviceDao.Properties.ProductType.columnName + "<>\"BwCatEye\"";
}
