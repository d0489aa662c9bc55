/*
 * Holds one LinkageBinder per list view type for linkage condition and result rows, and decides
 * which view type a device row gets. A lazily created singleton fills a SparseArray once in its
 * constructor, first with condition binders and then with result binders. The view-type constants
 * serve both as the array keys and as the id each binder is built with. getConditionViewType and
 * getResultViewType turn device type strings into those keys, and getLinkageBinder resolves a key
 * to its binder, returning a fresh plain-text result binder for any key not registered.
 */
package com.peldelia.modulesmart.linkage.utils;

import android.util.SparseArray;

import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.beans.LinkageBinder;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeConditionNum;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeConditionSwitch;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeConditionText;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeConditionTextLock;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultFHController;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultScene;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultSwitch;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultText;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultTextACExt;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultTextAdjustLight;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultTextFreshAir;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultTextMT104;
import com.peldelia.modulesmart.linkage.beans.LinkageTypeResultTextThermostat;

public class LinkageItemRegister {
    /**
     * View-type ids, each unique and used as a SparseArray key. Every value the two view-type
     * methods return is registered below, so changing a number here changes both the key and the
     * binder's own id.
     */
    private static final int CONDITION_TEXT = 1;
    private static final int RESULT_SCENE = 2;
    private static final int RESULT_SWITCH = 3;
    private static final int RESULT_TEXT = 4;
    private static final int RESULT_TEXT_THERMOSTAT = 5;
    private static final int RESULT_TEXT_MT104 = 6;
    private static final int RESULT_TEXT_FH_CONTROLLER = 7;
    private static final int RESULT_TEXT_FRESH_AIR = 8;
    private static final int RESULT_TEXT_AC_EXT = 9;
    private static final int RESULT_TEXT_ADJUST_LIGHT = 10;
    private static final int CONDITION_NUM_COMPARE = 11;
    private static final int CONDITION_SWITCH = 12;
    private static final int CONDITION_TEXT_LOCK = 13;

    /**
     * Filled only by registerLayoutBinder during construction. The other methods only read it.
     */
    private SparseArray<LinkageBinder> map;

    private LinkageItemRegister() {
        registerLayoutBinder();
    }

    private static LinkageItemRegister linkageItemRegister;

    /**
     * Synchronized on the class, so two threads calling this for the first time at once cannot
     * build two registries.
     */
    public synchronized static LinkageItemRegister getInstance() {
        if(linkageItemRegister==null){
            linkageItemRegister = new LinkageItemRegister();
        }
        return linkageItemRegister;
    }

    private void registerLayoutBinder(){
        map = new SparseArray<>();
        //condition
        registerConditionLayoutBinder();

        //result
        registerResultLayoutBinder();

    }

    private void registerResultLayoutBinder() {
        // The scene row uses the shared condition/result base layout. The seven text-style result
        // binders below all reuse smart_list_item_linkage_result_text and differ only in binder
        // class.
        map.put(RESULT_SCENE, new LinkageTypeResultScene(RESULT_SCENE, R.layout.smart_list_item_linkage_condition_result_base));
        map.put(RESULT_SWITCH, new LinkageTypeResultSwitch(RESULT_SWITCH, R.layout.smart_list_item_linkage_result_switch));
        map.put(RESULT_TEXT, new LinkageTypeResultText(RESULT_TEXT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_THERMOSTAT, new LinkageTypeResultTextThermostat(RESULT_TEXT_THERMOSTAT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_MT104, new LinkageTypeResultTextMT104(RESULT_TEXT_MT104, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_FH_CONTROLLER, new LinkageTypeResultFHController(RESULT_TEXT_FH_CONTROLLER, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_FRESH_AIR, new LinkageTypeResultTextFreshAir(RESULT_TEXT_FRESH_AIR, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_AC_EXT, new LinkageTypeResultTextACExt(RESULT_TEXT_AC_EXT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_ADJUST_LIGHT, new LinkageTypeResultTextAdjustLight(RESULT_TEXT_ADJUST_LIGHT, R.layout.smart_list_item_linkage_result_text));
    }

    private void registerConditionLayoutBinder() {
        map.put(CONDITION_TEXT, new LinkageTypeConditionText(CONDITION_TEXT, R.layout.smart_list_item_linkage_condition_text));
        map.put(CONDITION_TEXT_LOCK, new LinkageTypeConditionTextLock(CONDITION_TEXT_LOCK, R.layout.smart_list_item_linkage_condition_text_multi));
        map.put(CONDITION_NUM_COMPARE, new LinkageTypeConditionNum(CONDITION_NUM_COMPARE, R.layout.smart_list_item_linkage_condition_num_compare));
        map.put(CONDITION_SWITCH, new LinkageTypeConditionSwitch(CONDITION_SWITCH, R.layout.smart_list_item_linkage_condition_switch));
    }

    /**
     * Unregistered types fall back to a new plain-text result binder. It is built on each such
     * call rather than stored, so each call returns a different instance.
     */
    public LinkageBinder getLinkageBinder(int type){
        LinkageBinder linkageBinder = map.get(type);
        if(linkageBinder==null){
            return new LinkageTypeResultText(RESULT_TEXT, R.layout.smart_list_item_linkage_result_text);
        }else{
            return linkageBinder;
        }
    }

    /**
     * Maps a condition's device type to its view type. A null type returns 1, the same value as
     * CONDITION_TEXT. Example: "IAS Zone" with uiType "ContactS" gives CONDITION_SWITCH (12),
     * while "IAS Zone" with any other uiType breaks out and gets CONDITION_TEXT (1).
     */
    public int getConditionViewType(String type, String deviceUIType) {
        if(type==null){
            return 1;
        }
        switch (type) {
            case "IAS Zone":
                if("CurtainS".equals(deviceUIType) || "ContactS".equals(deviceUIType)){
                    return CONDITION_SWITCH;
                }
                break;
            case "Temperature Humidity Sensor":
            case "Thermostat":
            case "New wind controller":
            case "Floor heat controller":
            case "Dimmable Light":
            case "Air Box":
            case "AC gateway":
                // Devices with a numeric reading share the number-compare row, and that includes
                // dimmable lights and AC gateways.
                return CONDITION_NUM_COMPARE;
            case "On/Off Light":
            case "Zigbee IO_I":
                return CONDITION_SWITCH;
            case "Door Lock":
                return CONDITION_TEXT_LOCK;
        }
        return CONDITION_TEXT;
    }

    public int getResultViewType(int preSelectId, String type, String deviceUIType,String deviceModel) {
        // This check runs before the type is looked at, so a preSelectId equal to CONDITION_TEXT
        // (1) always yields RESULT_SCENE. Example: preSelectId 1 with type "Thermostat" returns 2,
        // not RESULT_TEXT_THERMOSTAT (5).
        if(preSelectId== CONDITION_TEXT){
            return RESULT_SCENE;
        }
        if(type==null){
            return RESULT_SWITCH;
        }

        switch (type) {
            case "Window Covering Device":
                // Progress-controllable curtains get the MT104 text row. Other curtains fall back
                // to the plain switch row, as unknown or null types do.
                boolean canControlProgress = CurtainTypeHelper.canControlProgress(deviceModel);
                if(canControlProgress){
                    return RESULT_TEXT_MT104;
                }else{
                    return RESULT_SWITCH;
                }
            case "Data Transport":
            case "Air Condition":
            case "Background Music":
            case "IR":
            case "Xiangwang Background Music":
                return RESULT_TEXT;
            case "Thermostat":
                return RESULT_TEXT_THERMOSTAT;
            case "New wind controller":
                return RESULT_TEXT_FRESH_AIR;
            case "Floor heat controller":
                return RESULT_TEXT_FH_CONTROLLER;
            case "AC gateway":
                return RESULT_TEXT_AC_EXT;
            case "Dimmable Light":
                return RESULT_TEXT_ADJUST_LIGHT;
        }
        return RESULT_SWITCH;
    }
}
