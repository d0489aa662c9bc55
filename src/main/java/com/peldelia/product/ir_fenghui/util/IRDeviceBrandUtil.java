/*
 * Loads the infrared device categories and their brands from the bundled "ir_device.json" asset
 * and maps category names or ids to icons and device attribute strings. A single shared instance
 * keeps the last parsed list in memory. The brand lookups fill that list on first use, and
 * getBrandTypeList re-reads the file and replaces it. The mapping methods are independent switch
 * tables that need no loaded data.
 */
package com.peldelia.product.ir_fenghui.util;

import android.content.Context;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.utils.LocalJsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;

import java.util.ArrayList;

/**
 * desc : 红外转发器品牌数据类
 */
public class IRDeviceBrandUtil {
    /**
     * Holds the application context, not the caller's, so the long-lived singleton does not keep
     * an Activity alive.
     */
    private Context context;

    /**
     * In-memory copy of the parsed categories; it is filled only through setListBrandType, which
     * clears it before copying.
     */
    private ArrayList<BrandType> listBrandType = new ArrayList<>();

    private IRDeviceBrandUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    private static IRDeviceBrandUtil instance;

    /**
     * Double-checked lazy creation: only the first call's context is used, and later calls ignore
     * their argument.
     */
    public static IRDeviceBrandUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (IRDeviceBrandUtil.class) {
                if (instance == null) {
                    instance = new IRDeviceBrandUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取品牌类型列表
     */
    public ArrayList<BrandType> getBrandTypeList() {

        // Reads and parses the file on every call, with no caching, so callers that only need a
        // lookup should use getBrandList.
        String json = LocalJsonUtil.getJson(context, "ir_device.json");
        ArrayList<BrandType> brandTypeList = new Gson().fromJson(json, new TypeToken<ArrayList<BrandType>>() {
        }.getType());
        // Replaces the cached list with the fresh parse, and the caller receives that same parsed
        // list object.
        setListBrandType(brandTypeList);
        return brandTypeList;
    }

    /**
     * 获取对应类型的品牌列表
     *
     * @param typeName 类型名称
     */
    public ArrayList<BrandType.Brand> getBrandList(String typeName) {
        // Loads lazily; if the file parses to an empty or null list, the cache stays empty and
        // every later call reads the file again.
        if (listBrandType.isEmpty()) {
            getBrandTypeList();
        }
        for (BrandType brandItem :
                listBrandType) {
            // Categories with no brands are skipped, so a matching category that is empty returns
            // null, the same as no match at all.
            if (brandItem.brandList == null || brandItem.brandList.isEmpty()) {
                continue;
            }
            if (brandItem.typeName.equals(typeName)) {
                return brandItem.brandList;
            }
        }
        return null;
    }

    /**
     * 获取对应类型的品牌列表
     *
     * @param typeId 类型id
     */
    public ArrayList<BrandType.Brand> getBrandList(int typeId) {
        // Same lookup as the name overload, but it matches on the numeric typeId field.
        if (listBrandType.isEmpty()) {
            getBrandTypeList();
        }
        for (BrandType brandItem :
                listBrandType) {
            if (brandItem.brandList == null || brandItem.brandList.isEmpty()) {
                continue;
            }
            if (brandItem.typeId == typeId) {
                return brandItem.brandList;
            }
        }
        return null;
    }

    /**
     * Returns the live cached list rather than a copy, so changes made by the caller alter what
     * the lookups see.
     */
    public ArrayList<BrandType> getListBrandType() {
        return listBrandType;
    }

    public void setListBrandType(ArrayList<BrandType> list) {
        // A null argument leaves the cache empty instead of keeping the old entries.
        listBrandType.clear();
        if (list != null) {
            listBrandType.addAll(list);
        }
    }

    /**
     * 获取指定类型的图标，请注意，有些类型返回的图标是占位图，相对就是 unkonw 类型，如有需要请重新设置
     *
     * @param brandType {@link BrandType}
     */
    public int getImageResourceId(BrandType brandType) {
        // A null category yields 0, which is not a valid resource id, so callers must handle it.
        if (brandType == null) return 0;
        // Switching on a null typeName throws NullPointerException.
        switch (brandType.typeName) {
            case "扫地机":
                return R.mipmap.ic_sweeper;
            case "投影仪":
                return R.mipmap.ic_projector;
            case "电视机":
                return R.mipmap.ic_tv;
            case "单反":
                return R.mipmap.ic_camera;
            case "音响":
                return R.mipmap.ic_sound;
            case "空气净化器":
                return R.mipmap.ic_air_cleaner;
            case "风扇":
                return R.mipmap.ic_fan;
            case "机顶盒":
                return R.mipmap.ic_set_top_box;
            case "热水器":
                return R.mipmap.ic_water_heaters;
            case "遥控灯":
                return R.mipmap.ic_remote_controlled_lighting;
            case "影碟机":
                return R.mipmap.ic_dvd_player;
            case "空调":
                return R.mipmap.ic_airconditioner;
            case "网络机顶盒":
                return R.mipmap.ic_iptv;
            case "红外学习":
                return R.mipmap.product_icon_child_custom;
            default:
                // Any unlisted category gets a plain white shape as a placeholder instead of an
                // icon.
                return R.drawable.app_shape_white;
        }
    }


    /**
     * 根据红外类型名称返回设备属性 ,
     *
     * @param typeName 红外类型（电视/网络机顶盒/机顶盒/音响 等等）
     */
    public String getDeviceAttrByIRTypeName(String typeName) {
        String attr = null;
        // A name with no case, including "红外学习" which does have an icon above, falls to the
        // default branch and throws.
        switch (typeName) {
            case "电视机":
                attr = "Television";
                break;
            case "机顶盒":
                attr = "TVBox";
                break;
            case "网络机顶盒":
                attr = "netIPTV";
                break;
            case "音响":
                attr = "audio";
                break;
            case "风扇":
                attr = "fan";
                break;
            case "影碟机":
                attr = "vedio";
                break;
            case "扫地机":
                attr = "sweeper";
                break;
            case "投影仪":
                attr = "pj";
                break;
            case "空气净化器":
                attr = "airClean";
                break;
            case "单反":
                attr = "SLRCamera";
                break;
            case "空调":
                attr = "UnitAC";
                break;
            case "遥控灯":
                attr = "switchLight";
                break;
            case "热水器":
                attr = "waterHeater";
                break;
            default:
                throw new NullPointerException("设备类型（空调/电视/机顶盒/音响 等等）typeName 不能为 null !!!");
        }

        return attr;
    }


    /**
     * 根据 typeId 判定类型， 根据红外存储的 typeId 进行判定区别类型 ，相当于重写了 getDeviceAttrByIRTypeName
     *
     * @param typeId 类型 id
     */
    public String getDeviceAttrByIRTypeId(int typeId) {

        String deviceAtr;
        // The ids run from 1 to 14. For example, typeId 2 returns "Television", the same value the
        // name method gives for "电视机", and 14 maps to "CustomDev", which has no name-based
        // equivalent.
        switch (typeId) {
            case 1:
                deviceAtr = "UnitAC";
                break;
            case 2:
                deviceAtr = "Television";
                break;
            case 3:
                deviceAtr = "TVBox";
                break;
            case 4:
                deviceAtr = "netIPTV";
                break;
            case 5:
                deviceAtr = "pj";
                break;
            case 6:
                deviceAtr = "switchLight";
                break;
            case 7:
                deviceAtr = "audio";
                break;
            case 8:
                deviceAtr = "fan";
                break;
            case 9:
                deviceAtr = "vedio";
                break;
            case 10:
                deviceAtr = "airClean";
                break;
            case 11:
                deviceAtr = "waterHeater";
                break;
            case 12:
                deviceAtr = "sweeper";
                break;
            case 13:
                deviceAtr = "SLRCamera";
                break;
            case 14:
                deviceAtr = "CustomDev";
                break;
            // Any id outside 1 to 14, including 0 or a negative value, throws RuntimeException
            // rather than returning null.
            default:
                throw new RuntimeException("typeId = " + typeId + "，当前typeId与设备类型（空调/电视/机顶盒/音响 等等）不匹配!!!");
        }

        return deviceAtr;
    }
}
