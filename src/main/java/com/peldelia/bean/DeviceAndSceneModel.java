/*
 * Pairs a device slot and a scene slot with a flag naming which applies.
 */
package com.peldelia.bean;

import java.io.Serializable;

public class DeviceAndSceneModel implements Serializable{

    public DeviceModel mDev;

    public SceneModel mScene;

    public int SceneOrDeviceFlag = 0;//0为设备；1为情景
}
