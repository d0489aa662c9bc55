/*
 * Turns numeric error codes from HTTP responses and the server API into localized, user-facing
 * messages. A single static table maps each code to a string resolved from Android resources. The
 * table is filled on the first call to getError and reused on every later call. Any code with no
 * entry falls back to the generic unknown-error text, so callers always get back a string rather
 * than null.
 */
package com.peldelia.constants;

import android.content.Context;
import android.util.SparseArray;

import com.peldelia.R;

/**
 * Static-only holder: the shared state is the error table, and the only entry point is getError.
 */
public class WeiJuConstant {

    /**
     * Stays null until the first getError call fills it, then is reused for the life of the
     * process. Every value is a string already resolved through the Context passed on that first
     * call, so later calls with a different Context get back those same stored strings.
     */
    private static SparseArray<String> errors;

    /**
     * Looks the code up in the table and returns its message, or the unknown_error text if the
     * code has no entry. The context is always needed: on the first call it fills the table, and
     * on any call with an unmapped code it supplies the fallback text.
     */
    public static String getError(Context context, int errorCode) {
        // Builds the table only once. For example, a first call with 10109 fills every entry and
        // then looks the code up, while a second call with 10022 skips straight to the lookup
        // below.
        if (errors == null) {
            // A SparseArray keys on primitive ints, so the codes are not boxed, and get() does a
            // binary search over the sorted keys.
            errors = new SparseArray<>();
            // The standard HTTP status codes 401, 404 and 500 share one key space with the
            // server's five-digit codes, so both kinds of code can go to the same method.
            errors.put(401, context.getString(R.string.auth_fail));
            errors.put(404, context.getString(R.string.not_found));
            errors.put(500, context.getString(R.string.server_internal_error));
            //common
            errors.put(10001, context.getString(R.string.para_error));//参数错误
            errors.put(10002, context.getString(R.string.cache_error));//缓存服务出错
            errors.put(10003, context.getString(R.string.database_error));//数据库出错
            errors.put(10004, context.getString(R.string.response_error));//返回格式错误
            errors.put(10005, context.getString(R.string.receive_error));//接收格式错误
            errors.put(10006, context.getString(R.string.exceeds_maximum));//超出最大数量限制
            errors.put(10007, context.getString(R.string.error_modify));//修改失败
            errors.put(10008, context.getString(R.string.node_error));//节点服务器无响应或出错
            errors.put(10009, context.getString(R.string.oauth_error));//域名权限许认证出错
            errors.put(10010, context.getString(R.string.error_http_retran));//http重传失败
            errors.put(10011, context.getString(R.string.sipserver_oauth_error));//实现服务器权限认证未通过或出错
            errors.put(10012, context.getString(R.string.error_voip));//获取VOIP权限错误
            errors.put(10013, context.getString(R.string.error_service));//服务多开
            errors.put(10016, context.getString(R.string.error_developer));//开发者审核失败
            errors.put(10017, context.getString(R.string.errora_account_or_password));//用户名或密码错误
            errors.put(10018, context.getString(R.string.error_ssh_start));//SSH开启失败
            errors.put(10019, context.getString(R.string.error_ssh_stop));//SSH关闭失败
            errors.put(10020, context.getString(R.string.error_type));//类型错误
            errors.put(10021, context.getString(R.string.error_verify));//验证错误
            errors.put(10022, context.getString(R.string.error_password));//密码错误
            errors.put(10023, context.getString(R.string.error_mail));//邮箱错误
            errors.put(10024, context.getString(R.string.error_operation));//操作失败
            errors.put(10025, context.getString(R.string.error_permission));//权限错误（权限不存在或权限不匹配）
            errors.put(10026, context.getString(R.string.error_online));//在线状态错误（在线状态与实际不匹配或离线状态不可操作）
            errors.put(10027, context.getString(R.string.error_defence));//已经是布防状态
            errors.put(10028, context.getString(R.string.error_alarm));//已在报警中
            errors.put(10029, context.getString(R.string.error_unlock));//已经是解防或已经在撤防中
            errors.put(10030, context.getString(R.string.error_reboot));//正在重启中
            errors.put(10031, context.getString(R.string.error_restore_factory));//已经开启恢复工厂状态，请重启
            errors.put(10032, context.getString(R.string.error_defence_status));//当前布防状态无法撤防（无法在布防延时或离家/在)
            errors.put(10033, context.getString(R.string.error_active));//操作失败(已经激活)
            errors.put(10034, context.getString(R.string.error_url));//url出错
            // Numbering in this group jumps from 10034 to 10050, and 10014 and 10015 are also
            // absent, so any code in those gaps falls through to the unknown_error fallback.
            errors.put(10050, context.getString(R.string.community_server_no_response));//无法访问服务
            //查询
            errors.put(10101, context.getString(R.string.not_find_user));//找不到用户
            errors.put(10102, context.getString(R.string.not_find_community));//找不到小区
            errors.put(10103, context.getString(R.string.not_find_community_server));//找不到小区服务器
            errors.put(10104, context.getString(R.string.not_find_app));//找不到应用
            errors.put(10105, context.getString(R.string.not_find_developer));//找不到开发者
            errors.put(10106, context.getString(R.string.not_find_manager));//找不到管理员
            errors.put(10107, context.getString(R.string.not_find_user_apartment));//找不到用户对应单位关系
            errors.put(10108, context.getString(R.string.not_find_apartment));//找不到单元/房号
            errors.put(10109, context.getString(R.string.not_find_device));//找不到设备
            errors.put(10110, context.getString(R.string.not_find_structures));//找不到组织结构/单位
            errors.put(10111, context.getString(R.string.not_find_attributes));//找不到属性
            errors.put(10112, context.getString(R.string.not_find_networks));//找不到网络
            errors.put(10113, context.getString(R.string.not_find_client_community));//找不到管理员端设备厂商
            errors.put(10114, context.getString(R.string.not_find_alarm_record));//找不到对应报警
            errors.put(10115, context.getString(R.string.not_find_owner));//找不到业主
            errors.put(10116, context.getString(R.string.not_find_estate));//找不到资产
            errors.put(10117, context.getString(R.string.not_find_record));//找不到记录
            errors.put(10118, context.getString(R.string.not_find_card));//找不到卡信息
            errors.put(10119, context.getString(R.string.not_find_wave));//找不到对应波特率
            errors.put(10120, context.getString(R.string.not_find_defence_area));//找不到对应防区
            errors.put(10121, context.getString(R.string.not_find_ad));//找不到视频广告
            errors.put(10122, context.getString(R.string.not_find_role));//找不到权限
            //已存在
            errors.put(10201, context.getString(R.string.use_already_exists));//用户已存在
            errors.put(10202, context.getString(R.string.community_already_exists));//小区已存在
            errors.put(10203, context.getString(R.string.community_server_already_exists));//小区服务器已存在
            errors.put(10204, context.getString(R.string.App_Already_Exists));//应用已存在
            errors.put(10205, context.getString(R.string.developer_already_exists));//开发者已存在
            errors.put(10206, context.getString(R.string.manager_already_exists));//管理员已存在
            errors.put(10207, context.getString(R.string.user_apartment_already_exists));//用户对应单位关系已存在
            errors.put(10208, context.getString(R.string.apartment_already_exists));//单元/房号已存在
            errors.put(10209, context.getString(R.string.device_already_exists));//设备已存在
            errors.put(10210, context.getString(R.string.structures_already_exists));//组织结构/单位已存在
            errors.put(10211, context.getString(R.string.attributes_already_exists));//属性已存在
            errors.put(10212, context.getString(R.string.networks_already_exists));//网络已存在
            errors.put(10213, context.getString(R.string.please_use_the_mac));//请使用带有mac地址的设备
            errors.put(10214, context.getString(R.string.please_ubind_other_mac));//已有mac地址被绑定,请解绑其他mac地址
            errors.put(10215, context.getString(R.string.device_image_already_exists));//设备镜像已存在
            errors.put(10216, context.getString(R.string.client_community_already_exists));//客户小区已存在
            errors.put(10217, context.getString(R.string.already_exist_owner));//业主已存在
            errors.put(10218, context.getString(R.string.already_exist_estate));//资产已存在
            errors.put(10219, context.getString(R.string.already_exist_wave));//波特率已存在
            errors.put(10220, context.getString(R.string.already_exist_householder));//业主已存在
            errors.put(10221, context.getString(R.string.already_exist_role));//权限已存在
            //不存在
            errors.put(10301, context.getString(R.string.user_not_exists));//用户不存在
            errors.put(10302, context.getString(R.string.community_not_exists));//小区不存在
            errors.put(10303, context.getString(R.string.community_server_not_exists));//小区服务器不存在
            errors.put(10304, context.getString(R.string.app_not_exists));//应用不存在
            errors.put(10305, context.getString(R.string.developer_not_exists));//开发者不存在
            errors.put(10306, context.getString(R.string.manager_not_exists));//管理员不存在
            errors.put(10307, context.getString(R.string.user_apartment_not_exists));//用户对应单位关系不存在
            errors.put(10308, context.getString(R.string.apartment_not_exists));//单元/房号不存在
            errors.put(10309, context.getString(R.string.device_not_exists));//设备不存在
            errors.put(10310, context.getString(R.string.structures_not_exists));//组织结构/单位不存在
            errors.put(10311, context.getString(R.string.attributes_not_exists));//属性不存在
            errors.put(10312, context.getString(R.string.networks_not_exists));//网络不存在
            errors.put(10313, context.getString(R.string.not_exists_voipinfo));//不存在对应的voip信息
            errors.put(10314, context.getString(R.string.not_exists_function));//不存在对应设备功能
            //没有权限(创建)
            errors.put(10401, context.getString(R.string.not_purview_create_user));//没有创建用户权限
            errors.put(10402, context.getString(R.string.not_purview_create_community));//没有创建小区权限
            errors.put(10403, context.getString(R.string.not_purview_create_community_server));//没有创建小区服务器权限
            errors.put(10404, context.getString(R.string.not_purview_create_app));//没有创建应用权限
            errors.put(10405, context.getString(R.string.not_purview_create_developer));//没有创建开发者权限
            errors.put(10406, context.getString(R.string.not_purview_create_manager));//没有创建管理员权限
            errors.put(10407, context.getString(R.string.not_purview_create_user_apartment));//没有创建用户对应单位关系权限
            errors.put(10408, context.getString(R.string.not_purview_create_apartment));//没有创建单元/房号权限
            errors.put(10409, context.getString(R.string.not_purview_create_device));//没有创建设备权限
            errors.put(10410, context.getString(R.string.not_purview_create_structures));//没有创建组织机构权限
            errors.put(10411, context.getString(R.string.not_purview_create_attributes));//没有创建属性权限
            errors.put(10412, context.getString(R.string.not_purview_create_networks));//没有创建网络权限
            errors.put(10413, context.getString(R.string.not_purview_create_community_function));//没有创建小区功能权限
            errors.put(10414, context.getString(R.string.not_purview_create_device_function));//没有创建联动功能权限
            errors.put(10415, context.getString(R.string.not_purview_create_other_function));//没有创建其他功能权限
            errors.put(10416, context.getString(R.string.not_purview_create_area_function));//没有创建防区功能权限
            errors.put(10417, context.getString(R.string.not_purview_create_user_function));//没有创建用户功能权限
            errors.put(10418, context.getString(R.string.not_purview_create_owner_function));//没有创建业主功能权限
            errors.put(10419, context.getString(R.string.not_purview_create_estatet));//没有创建资产权限
            errors.put(10420, context.getString(R.string.not_purview_create_access));//没有创建有效日期功能权限
            errors.put(10421, context.getString(R.string.not_purview_create_ad));//没有创建视频广告权限
            errors.put(10422, context.getString(R.string.not_purview_create_role));//没有创建权限权限
            //没有权限(修改)
            errors.put(10501, context.getString(R.string.not_purview_modify_user));//没有修改用户权限
            errors.put(10502, context.getString(R.string.not_purview_modify_community));//没有修改小区权限
            errors.put(10503, context.getString(R.string.not_purview_modify_community_server));//没有修改小区服务器权限
            errors.put(10504, context.getString(R.string.not_purview_modify_app));//没有修改应用权限
            errors.put(10505, context.getString(R.string.not_purview_modify_developer));//没有修改开发者权限
            errors.put(10506, context.getString(R.string.not_purview_modify_manager));//没有修改管理员权限
            errors.put(10507, context.getString(R.string.not_purview_modify_user_apartment));//没有修改用户对应单位关系权限
            errors.put(10508, context.getString(R.string.not_purview_modify_apartment));//没有修改单元/房号权限
            errors.put(10509, context.getString(R.string.not_purview_modify_device));//没有修改设备权限
            errors.put(10510, context.getString(R.string.not_purview_modify_structures));//没有修改组织机构权限
            errors.put(10511, context.getString(R.string.not_purview_modify_attributes));//没有修改属性权限
            errors.put(10512, context.getString(R.string.not_purview_modify_networks));//没有修改网络权限
            errors.put(10513, context.getString(R.string.not_purview_modify_alarm));//没有修改报警权限
            errors.put(10514, context.getString(R.string.not_purview_modify_owner));//没有修改业主权限
            errors.put(10515, context.getString(R.string.not_purview_modify_estate));//没有修改资产权限
            errors.put(10516, context.getString(R.string.not_purview_modify_access));//没有修改有效日期功能权限
            errors.put(10517, context.getString(R.string.not_purview_modify_ad));//没有修改视频广告权限
            errors.put(10518, context.getString(R.string.not_purview_modify_role));//没有修改权限权限
            //没有权限(删除)
            errors.put(10601, context.getString(R.string.not_purview_delete_user));//没有删除用户权限
            errors.put(10602, context.getString(R.string.not_purview_delete_community));//没有删除小区权限
            errors.put(10603, context.getString(R.string.not_purview_delete_community_server));//没有删除小区服务器权限
            errors.put(10604, context.getString(R.string.not_purview_delete_app));//没有删除应用权限
            errors.put(10605, context.getString(R.string.not_purview_delete_developer));//没有删除开发者权限
            errors.put(10606, context.getString(R.string.not_purview_delete_manager));//没有删除管理员权限
            errors.put(10607, context.getString(R.string.not_purview_delete_user_apartment));//没有删除用户对应单位关系权限
            errors.put(10608, context.getString(R.string.not_purview_delete_apartment));//没有删除单元/房号权限
            errors.put(10609, context.getString(R.string.not_purview_delete_device));//没有删除设备权限
            errors.put(10610, context.getString(R.string.not_purview_delete_structures));//没有删除组织机构权限
            errors.put(10611, context.getString(R.string.not_purview_delete_attributes));//没有删除属性权限
            errors.put(10612, context.getString(R.string.not_purview_delete_networks));//没有删除网络权限
            errors.put(10613, context.getString(R.string.not_purview_delete_owner));//没有删除业主权限
            errors.put(10614, context.getString(R.string.not_purview_delete_estate));//没有删除资产权限
            errors.put(10615, context.getString(R.string.not_purview_delete_access));//没有删除有效日期功能权限
            errors.put(10617, context.getString(R.string.not_purview_delete_ad));//没有删除视频广告权限
            errors.put(10618, context.getString(R.string.not_purview_delete_role));//没有删除权限权限
            //没有权限(查询)
            errors.put(10701, context.getString(R.string.not_purview_get_user));//没有查询用户权限
            errors.put(10702, context.getString(R.string.not_purview_get_community));//没有查询小区权限
            errors.put(10703, context.getString(R.string.not_purview_get_community_server));//没有查询小区服务器权限
            errors.put(10704, context.getString(R.string.not_purview_get_app));//没有查询应用权限
            errors.put(10705, context.getString(R.string.not_purview_get_developer));//没有查询开发者权限
            errors.put(10706, context.getString(R.string.not_purview_get_manager));//没有查询管理员权限
            errors.put(10707, context.getString(R.string.not_purview_get_user_apartment));//没有查询用户对应单位关系权限
            errors.put(10708, context.getString(R.string.not_purview_get_apartment));//没有查询单元/房号权限
            errors.put(10709, context.getString(R.string.not_purview_get_device));//没有查询设备权限
            errors.put(10710, context.getString(R.string.not_purview_get_structures));//没有查询组织机构权限
            errors.put(10711, context.getString(R.string.not_purview_get_attributes));//没有查询属性权限
            errors.put(10712, context.getString(R.string.not_purview_get_networks));//没有查询网络权限
            errors.put(10713, context.getString(R.string.not_purview_get_unlock_record));//没有查询开锁记录的权限
            errors.put(10714, context.getString(R.string.not_purview_get_call_record));//没有查询通话记录的权限
            errors.put(10715, context.getString(R.string.not_purview_get_alarm_record));//没有查询报警记录的权限
            //不属于自己的
            errors.put(10801, context.getString(R.string.does_not_belong_to_community_server));//不属于自己的小区服务器
            errors.put(10802, context.getString(R.string.does_not_belong_to_community));//不属于自己的小区
            errors.put(10803, context.getString(R.string.does_not_belong_to_structures));//不属于自己的组织结构/单位
            errors.put(10804, context.getString(R.string.does_not_belong_to_developer));//不属于自己的开发者
            errors.put(10805, context.getString(R.string.does_not_belong_to_manager));//不属于自己的管理员
            errors.put(10806, context.getString(R.string.does_not_belong_to_user));//不属于自己的用户
            errors.put(10807, context.getString(R.string.does_not_belong_to_app));//不属于自己的app

            //关联
            errors.put(10901, context.getString(R.string.mount_something));//挂着一些东西
            errors.put(10902, context.getString(R.string.mount_user));//挂着用户
            errors.put(10903, context.getString(R.string.mount_device));//挂着设备
            errors.put(10904, context.getString(R.string.mount_structures));//挂着组织/单位
            errors.put(10905, context.getString(R.string.mount_admin));//挂着管理员
            errors.put(10906, context.getString(R.string.mount_owner));//挂着业主
            errors.put(10907, context.getString(R.string.mount_card));//挂着卡片

            //错误
            errors.put(11000, context.getString(R.string.not_match_owner_structures));//业主与组织机构不匹配
            //http错误
            errors.put(100000, context.getString(R.string.unknown_error));//未知错误
            // This key has seven digits (1000001), not six, so 100001 has no entry and returns the
            // unknown_error text.
            errors.put(1000001, context.getString(R.string.http_timeout));//HTTP超时
        }
        // SparseArray.get returns null when the key is absent, so the null check below is how a
        // missing code is detected.
        String result = errors.get(errorCode);
        // Covers any code without an entry, for example 0, 200 or a negative value, all of which
        // return the generic unknown-error message.
        if (result == null) {
            result = context.getString(R.string.unknown_error);
        }
        // The result is either the stored message or the fallback text, and the table is never
        // changed by a lookup.
        return result;
    }
}
