/*
 * Declares a fixed set of display-name strings for Zigbee product types as interface constants,
 * which Java makes implicitly public, static and final.
 */
package com.peldelia.constants;

/**
 * Because the values are Strings, compare them with equals(): a matching name built or received at
 * runtime may be a different object.
 */
public interface ZBProductType {
    // 接口类
    String combinedInterface = "Combined Interface";
    String thermostat = "Thermostat";
    String fan = "Fan";
    String airCondition = "Air Condition";
    String simpleSensor = "Simple Sensor";
    String iasZone = "IAS Zone";
    String temperatureSensor = "Temperature Sensor";
    String airQualitySensor = "Air Quality Sensor";
    String lightSensor = "Light Sensor";
    String mainsPowerOutlet = "Mains Power Outlet";
    String onOffLight = "On/Off Light";
    String dimmableLight = "Dimmable Light";
    String doorLock = "Door Lock";
    String windowLock = "Window Lock";
    String onOffOutput = "On/Off Output";
    /**
     * These two constants differ only in the suffix _I versus _O, so match on the full string.
     */
    String zigbeeIO_I = "Zigbee IO_I";
    String zigbeeIO_O = "Zigbee IO_O";
    String windowCoveringController = "Window Covering Controller";
    String sceneSelector = "Scene Selector";
    String dataTransport = "Data Transport";
    String IR = "IR";
    String warningDevice = "Warning Device";
    String backgroundMusic = "Background Music";
    String HCHOSensor = "HCHO Sensor";
    String windowCoveringDevice = "Window Covering Device";
    String airBox = "Air Box";
}
