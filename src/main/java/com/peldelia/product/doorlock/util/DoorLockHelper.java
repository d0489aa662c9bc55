/*
 * Answers per-model capability questions for door locks. Each check reduces a device model string
 * to its main model with DeviceModelUtils and compares the result against the SL-prefixed model
 * constants below.
 */
package com.peldelia.product.doorlock.util;

import com.fentezo.baselib.utils.DeviceModelUtils;

public class DoorLockHelper {
    public static final String DL306 = "SL306";
    public static final String DL307 = "SL307";
    public static final String DL301 = "SL301";
    public static final String DL302 = "SL302";
    public static final String DL305 = "SL305";
    public static final String DL312 = "SL312";
    public static final String DL3XX = "SL3XX";
    public static final String DL311 = "SL311";

    /**
     * 是否可以添加用户
     * @param deviceModel
     * @return
     */
    public static boolean canAddUser(String deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        // Only the SL311 main model is refused, and a null model is refused too. Any other model,
        // including an unrecognised one, may add users.
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        switch (mainModel) {
            case DL311:
                return false;
            default:
                return true;
        }
    }

    public static boolean needWakeToOpen(String deviceModel){
        if (deviceModel == null) {
            return false;
        }
        // Only SL311 needs waking before it opens; every other model, and a null model, does not.
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        switch (mainModel) {
            case DL311: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * 钥匙、指纹、密码是否可以根据Id分别删除
     *
     * @param deviceModel
     * @return
     */
    public static boolean canDelIdByGroup(String deviceModel) {
        if (deviceModel == null) {
            return true;
        }
        // The switch maps each known model to a code from 0 to 7 and an unknown one to -1. Only
        // codes 0 and 1, meaning SL306 and SL307, give false, and a null model gives true.
        int modelType = -1;
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        switch (mainModel) {
            case DL306: {
                modelType = 0;
                break;
            }
            case DL307: {
                modelType = 1;
                break;
            }
            case DL301: {
                modelType = 2;
                break;
            }
            case DL302: {
                modelType = 3;
                break;
            }
            case DL305: {
                modelType = 4;
                break;
            }
            case DL312: {
                modelType = 5;
                break;
            }
            case DL3XX: {
                modelType = 6;
                break;
            }
            case DL311:
                modelType = 7;
                break;
            default: {
                modelType = -1;
                break;
            }
        }
        return modelType != 0 && modelType != 1;
    }

    /**
     * 是否可以添加临时用户
     * @param deviceModel
     * @return
     */
    public static boolean canAddTempUser(String deviceModel) {
        // A temporary user needs canAddUser to pass and a model other than SL306, so SL311 and
        // SL306 give false and every other model gives true.
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        if (canAddUser(mainModel)){
            return !DL306.equals(mainModel);
        }else {
            return false;
        }
    }


}
