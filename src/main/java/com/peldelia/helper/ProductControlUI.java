/*
 * Maps a device to the Activity class of its control screen, and separately maps an IR attribute
 * string to the screen used for matching an IR device. The mapping is chosen first by product
 * type, then by the main model from DeviceModelUtils or by the device attribute. IR and serial
 * data transport devices are passed to helper switches keyed only by attribute. An AC gateway that
 * is not a single channel is resolved by reading its bound child devices from the local greenDAO
 * database of the current user and gateway. Every lookup returns null when no screen matches, so
 * callers must handle null.
 */
package com.peldelia.helper;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.product.acgateway.control.ACBatchControlActivity;
import com.peldelia.product.acgateway.control.ACBatchControlActivity_HV306_KL;
import com.peldelia.product.acgateway.control.ACExtControlActivityNew;
import com.peldelia.product.acgateway.control.ACExtControlActivityNew_HV306_KL;
import com.peldelia.product.adjust_light.AdjustLightColorControlActivity;
import com.peldelia.product.adjust_light.AdjustLightControlActivity;
import com.peldelia.product.airbox.AirBoxDisplayActivity;
import com.peldelia.product.airbox.AirBoxSE313DisplayActivity;
import com.peldelia.product.camera.control.CameraPlayActivity;
import com.peldelia.product.cateye.control.CatEyeHomeActivity;
import com.peldelia.product.common.PowerInfoNewActivity;
import com.peldelia.product.datatransport.control.DTAirConditionControlActivity;
import com.peldelia.product.datatransport.control.DTCustomControlActivity;
import com.peldelia.product.datatransport.control.DTMusicControlActivity;
import com.peldelia.product.floorheating.FloorHeatingActivity;
import com.peldelia.product.freshair.FreshAir332Activity;
import com.peldelia.product.freshair.FreshAirActivity;
import com.peldelia.product.freshair.FreshAirOfDataTransportControlActivity;
import com.peldelia.product.huaers.HuaersMusicActivity;
import com.peldelia.product.human_exist_sensor.EditHumanExistSensorParametersActivity;
import com.peldelia.product.ir.control.IRAirConditionControlActivity;
import com.peldelia.product.ir.control.IRCustomControlActivity;
import com.peldelia.product.ir.control.IRDVDControlActivity;
import com.peldelia.product.ir.control.IRProjectorControlActivity;
import com.peldelia.product.ir.control.IRTelevisionControlActivity;
import com.peldelia.product.ir.control.IRWarmerControlActivity;
import com.peldelia.product.ir_fenghui.MatchingAirConditionerActivity;
import com.peldelia.product.ir_fenghui.MatchingDVDActivity;
import com.peldelia.product.ir_fenghui.MatchingIPTVIRDeviceActivity;
import com.peldelia.product.ir_fenghui.MatchingOtherIRDeviceActivity;
import com.peldelia.product.ir_fenghui.MatchingProjectorIRDeviceActivity;
import com.peldelia.product.ir_fenghui.MatchingRemoteControlLampIRDeviceActivity;
import com.peldelia.product.ir_fenghui.MatchingTVActivity;
import com.peldelia.product.ir_fenghui.MatchingTVBoxActivity;
import com.peldelia.product.temhum.TempHumDisplayActivity;
import com.peldelia.product.thermostat.control.FreshAir307Activity;
import com.peldelia.product.thermostat.control.ThermostatACActivityNew;
import com.peldelia.product.thermostat.control.ThermostatFLActivity;
import com.peldelia.product.thermostat.control.ThermostatHV351ActivityNew;
import com.peldelia.product.thermostat.control.ThermostatHV353ActivityNew;
import com.peldelia.product.thermostat.control.ThermostatHV362Activity;
import com.peldelia.product.thermostat.control.ThermostatHV366Activity;
import com.peldelia.product.trinity_panel.ui.FreshAir305Activity;
import com.peldelia.product.trinity_panel.ui.TrinityPanel359MainActivity;
import com.peldelia.product.trinity_panel.ui.TwoInOnePanelMainActivity;
import com.peldelia.product.xwmusic.XwMusicHomeActivity;
import com.peldelia.product.zigbeeMusic.ZigBeeMusicActivity;

import java.util.List;

public class ProductControlUI {


    /**
     * 遥控器设备分类
     *
     * @param deviceAttr
     * @return
     */
    private static Class<?> findIRControlCls(String deviceAttr) {


        // deviceAttr must not be null, because a Java switch on a null String throws
        // NullPointerException. Attributes not listed here return null.
        switch (deviceAttr) {

            case "UnitAC"://分体式空调
            case "CentralAC"://中央空调

                return IRAirConditionControlActivity.class;
            case "Thermostat"://温控器

                return IRWarmerControlActivity.class;
            case "TVBox"://机顶盒
            case "Television"://电视

                return IRTelevisionControlActivity.class;
            case "DVD"://DVD

                return IRDVDControlActivity.class;
            case "pj"://投影

                return IRProjectorControlActivity.class;
            case "CustomDev"://自定义
                return IRCustomControlActivity.class;
        }

        return null;
    }


    /**
     * 根据设备类型查找控制界面
     *
     * @param device
     * @return
     */
    static Class<?> findControlCls(Device device) {

        String productKey = device.getProductType();
        // A device with no product type has no control screen. This check runs before the switch
        // because switching on a null String would throw.
        if (null == productKey) return null;

        String deviceAttr = device.getDeviceAttr();
        String deviceModel = device.getDeviceModel();

        switch (productKey) {
            case "IR"://遥控器设备类别
                return findIRControlCls(deviceAttr);
            case "On/Off Light"://开关灯
            case "Mains Power Outlet"://智能插座
                // Only the three listed main models get the power info screen. Any other light or
                // outlet returns null, as does one with a null model.
                if (null == deviceModel) {
                    LogUtils.e("deviceModel is null !!!");
                    return null;
                }
                if ("SK321".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "SK342".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "SK361".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    return PowerInfoNewActivity.class;
                } else {
                    return null;
                }
            case "Air Condition"://IR 空调

                return IRAirConditionControlActivity.class;
            case "Temperature Humidity Sensor": //温湿度
                return TempHumDisplayActivity.class;
            case "IAS Zone":

                // Of IAS zone devices, only the HumanExsitS attribute has a screen. Every other
                // zone sensor returns null.
                if ("HumanExsitS".equals(deviceAttr)) {

                    return EditHumanExistSensorParametersActivity.class;
                }

                return null;
            case "BwCatEye": //猫眼

               return CatEyeHomeActivity.class;

            case "BwCamera": //网络摄像头

                return CameraPlayActivity.class;
            case "Air Box":

                // Any Air Box whose main model is not SE313 uses the general display screen, so
                // this case never returns null.
                if("SE313".equals(DeviceModelUtils.getDeviceMainModel(device))){

                    return AirBoxSE313DisplayActivity.class;

                }else {

                    return AirBoxDisplayActivity.class;
                }


            case "Dimmable Light"://调光灯

                // DimmableLCDriver and DimmableLC both open the colour screen. A dimmable light
                // with any other attribute, or a null one, returns null.
                if ("DimmableL".equals(deviceAttr)) {

                    return AdjustLightControlActivity.class;
                }
                if ("DimmableLCDriver".equals(deviceAttr)) {

                    return AdjustLightColorControlActivity.class;
                }
                if ("DimmableLC".equals(deviceAttr)) {

                    return AdjustLightColorControlActivity.class;
                }
                return null;
            case "Background Music"://背景音乐
                // Any attribute other than HuaErSiBMusic, including null, falls through to the
                // ZigBee music screen.
                if ("HuaErSiBMusic".equals(deviceAttr)) {

                    return HuaersMusicActivity.class;
                }


                return ZigBeeMusicActivity.class;
            case "Xiangwang Background Music"://背景音乐
                return XwMusicHomeActivity.class;

            case "Thermostat": //温控器

                // Main-model checks run before the attribute checks. For example, an HV351 whose
                // attribute is FloorHeating still gets the HV351 screen. An HV359 or HV343 gets
                // the trinity panel screen.
                if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(device))) {

                    return ThermostatHV351ActivityNew.class;
                }
                if ("HV353".equals(DeviceModelUtils.getDeviceMainModel(device))) {

                    return ThermostatHV353ActivityNew.class;
                }
                if ("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "HV343".equals(DeviceModelUtils.getDeviceMainModel(device))) {

                    return TrinityPanel359MainActivity.class;
                }
                if ("HV342".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    return TwoInOnePanelMainActivity.class;
                }

                if ("HV362".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    return ThermostatHV362Activity.class;
                }
                if ("HV366".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    return ThermostatHV366Activity.class;
                }
                // Reached only for main models not listed above. An unmatched attribute ends at
                // the same AC screen that CentralAC and UnitAC return.
                if ("CentralAC".equals(deviceAttr)
                        || "UnitAC".equals(deviceAttr)) {

                    return ThermostatACActivityNew.class;
                }
                if ("FloorHeating".equals(deviceAttr)) {

                    return ThermostatFLActivity.class;
                }

                return ThermostatACActivityNew.class;
            case "Floor heat controller"://地暖
                // HV354, SC308 and any unlisted main model all open FloorHeatingActivity. Only the
                // panel models HV359, HV343 and HV342 route elsewhere.
                if ("HV354".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV354

                    return FloorHeatingActivity.class;

                }
                if ("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "HV343".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV359

                    return TrinityPanel359MainActivity.class;
                }
                if ("HV342".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV342
                    return TwoInOnePanelMainActivity.class;
                }
                if ("SC308".equals(DeviceModelUtils.getDeviceMainModel(device))) {//SC308

                    return FloorHeatingActivity.class;
                }

                return FloorHeatingActivity.class;
            case "New wind controller"://新风
                // Unlisted main models fall back to the HV305 fresh air screen, so this case never
                // returns null.
                if ("HV332".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV332

                    return FreshAir332Activity.class;
                }

                if ("HV355".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV355

                    return FreshAirActivity.class;
                }

                if ("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))) {

                    return TrinityPanel359MainActivity.class;
                }

                if ("HV343".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV343

                    return TrinityPanel359MainActivity.class;
                }

                if ("HV305".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "HV361".equals(DeviceModelUtils.getDeviceMainModel(device))
                        || "HV345".equals(DeviceModelUtils.getDeviceMainModel(device))) {

                    return FreshAir305Activity.class;
                }

                if ("HV307".equals(DeviceModelUtils.getDeviceMainModel(device))) {//HV307

                    return FreshAir307Activity.class;
                }

                return FreshAir305Activity.class;

            case "AC gateway": //空调网关

                // A null model stops here with an error log, before the channel check and before
                // any database query.
                if (null == deviceModel) {
                    LogUtils.e("deviceModel is null !!!");
                    return null;
                }

                // When both the outlet id and the gateway id are set, meaning neither is -1, the
                // device is treated as one channel. The channel's screen depends on its attribute
                // and on its full model string, not on its main model.
                if (device.getAcGWOutId() != -1 && device.getAcGwId() != -1) {//通道

                    if ("NewWindController".equals(deviceAttr)) {

                        return FreshAirActivity.class;
                    }

                    // This compares the full model string exactly. Any other model, including
                    // other HV306 variants, opens the generic channel screen.
                    if ("HV306-Z212-KL01".equals(deviceModel)) {
                        return ACExtControlActivityNew_HV306_KL.class;
                    }

                    return ACExtControlActivityNew.class;
                }

                // The session is picked by the current user and the current gateway's MAC, so the
                // binding lookup below only sees that gateway's stored data.
                DaoSession daoSession = DbManager.getInstance()
                        .getDaoSession(Config.getInstance().getCurrentUser()
                                , Config.getInstance().getGatewayInfo().getGatewayMac());


                // Fetches the binding rows whose parent is this gateway device. Each row's child
                // id names a device bound under it.
                List<IDBind> mIDBinds = daoSession.getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();

                if (!mIDBinds.isEmpty()) {

                    // Only the first bound child is examined. greenDAO's unique() yields null when
                    // no device has that id, and the null check on the next line handles that
                    // case.
                    Device device1 = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(mIDBinds.get(0).getChildId())).unique();

                    // Example: if the first child's model is HV306-Z212-KL01, the KL batch screen
                    // opens. A child with any other model, or a missing child, opens the plain
                    // batch screen.
                    if (device1 != null && !TextUtils.isEmpty(device1.getDeviceModel()) && "HV306-Z212-KL01".equals(device1.getDeviceModel())) {
                        return ACBatchControlActivity_HV306_KL.class;
                    }

                    return ACBatchControlActivity.class;
                } else {

                    // A gateway with no bound children still opens the plain batch screen.
                    return ACBatchControlActivity.class;
                }
            case "Data Transport": //串口转发

                // deviceAttr must not be null here, because the helper switches on it.
                return findDTControlCls(deviceAttr);

            default:

                // Any product type not handled above has no control screen.
                return null;
        }

    }

    /**
     * Maps a serial data transport device to its screen by attribute. CentralAC and UnitAC share
     * the air conditioner screen, and any other attribute returns null. A null attribute throws,
     * like every String switch.
     */
    private static Class<?> findDTControlCls(String deviceAttr) {

        switch (deviceAttr) {

            case "BMusic":

                return DTMusicControlActivity.class;
            case "NewWindController":

                return FreshAirOfDataTransportControlActivity.class;
            case "CentralAC":
            case "UnitAC":

                return DTAirConditionControlActivity.class;
            case "CustomDev":

                return DTCustomControlActivity.class;


        }

        return null;
    }


    /**
     * 配对IR  设备类型跳转
     *
     * @param deviceAttr
     * @return
     */
    public static Class<?> findIRMatchtingCls(String deviceAttr) {


        // The keys here differ from those in findIRControlCls. For example, UnitAC matches but
        // CentralAC does not, and DVD matching uses "vedio" rather than "DVD". An unlisted
        // attribute returns null, and a null one throws.
        switch (deviceAttr) {
            case "UnitAC": // 空调
                return MatchingAirConditionerActivity.class;

            case "Television": //电视
                return MatchingTVActivity.class;

            case "TVBox": //机顶盒
                return MatchingTVBoxActivity.class;

            case "vedio": //VEDIO
                return MatchingDVDActivity.class;

            case "waterHeater": //热水器
            // All six attributes in this group share the generic matching screen.
            case "fan": // 风扇
            case "airClean": // 空气净化器
            case "sweeper": // 扫地机器人
            case "audio": // 音频
            case "SLRCamera": // 单反相机

                return MatchingOtherIRDeviceActivity.class;
            case "pj": //投影仪

                return MatchingProjectorIRDeviceActivity.class;

            case "netIPTV": //IPTV

                return MatchingIPTVIRDeviceActivity.class;

            case "switchLight": //遥控灯

                return MatchingRemoteControlLampIRDeviceActivity.class;
        }

        return null;
    }
}
