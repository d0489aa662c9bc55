/*
 * Maps numeric reply codes from the server and from gateways to user-facing text. init must run
 * before getFailedMsg: it reads each string once from the given Context's resources into a static
 * SparseArray, and getFailedMsg only looks codes up there. Until init has run, and for any code it
 * never put, the lookup returns null, so callers need a fallback. Server codes are 0x4000xxxx
 * values while gateway codes are small decimals such as 101 or 1005; the two ranges share one map
 * with no key used twice.
 */
package com.fentezo.baselib.constants;

import android.content.Context;
import android.util.SparseArray;

import com.fentezo.baselib.R;

/**
 * 服务器响应码
 *
 */
public class BwRespCode {

    /**
     * Zero means success; init also registers it, so getFailedMsg(SUCCESS) returns the success
     * text rather than null.
     */
    public static final int SUCCESS = 0x00000000; // 成功

    /**
     * Filled only by init; being static, one map serves the whole process for as long as the class
     * is loaded.
     */
    private static final SparseArray<String> RESP_MAP = new SparseArray<>();

    /**
     * Returns the cached text or null for an unmapped code; for example 0x40002005 gives the
     * pwd_wrong string, while 0x40002000 was never put and gives null.
     */
    public static String getFailedMsg(int replyCode) {
        return RESP_MAP.get(replyCode);
    }

    /**
     * Resolves every string through the passed Context at call time, so the text follows that
     * Context's locale at that moment and must be reloaded by calling init again after a language
     * switch. A repeat call replaces each entry under the same key rather than adding duplicates.
     */
    public static void init(Context context) {
        RESP_MAP.put(0x40002001, context.getString(R.string.phone_registered));
        RESP_MAP.put(0x40002004, context.getString(R.string.user_not_exist));
        RESP_MAP.put(0x40002005, context.getString(R.string.pwd_wrong));
        RESP_MAP.put(0x40002006, context.getString(R.string.token_overdue));
        RESP_MAP.put(0x40002007, context.getString(R.string.token_invalid));
        RESP_MAP.put(0x40002009, context.getString(R.string.verify_code_invalid));
        RESP_MAP.put(0x40002101, context.getString(R.string.gateway_had_bound));
        RESP_MAP.put(0x40002102, context.getString(R.string.not_administrator));
        RESP_MAP.put(0x40002103, context.getString(R.string.had_added_to_gateway));
        RESP_MAP.put(0x40002105, context.getString(R.string.aim_offline));
        // Code 105 sits among the server codes in source but is a small decimal like the gateway
        // codes further down; placement doesn't matter since lookup is by value.
        RESP_MAP.put(105, context.getString(R.string.user_expried));
        RESP_MAP.put(SUCCESS, context.getString(R.string.success));
        RESP_MAP.put(0x40000001, context.getString(R.string.common_error));
        RESP_MAP.put(0x40000010, context.getString(R.string.is_null));
        RESP_MAP.put(0x40001001, context.getString(R.string.packet_resolution_exception));
        RESP_MAP.put(0x40001002, context.getString(R.string.packet_length_error));
        RESP_MAP.put(0x40001003, context.getString(R.string.gateway_update_error));
        RESP_MAP.put(0x40001004, context.getString(R.string.param_worng));
        RESP_MAP.put(0x40001005, context.getString(R.string.over_max_len));
        RESP_MAP.put(0x40001006, context.getString(R.string.package_not_complete));
        RESP_MAP.put(0x40001801, context.getString(R.string.msg_class_error));
        RESP_MAP.put(0x40001802, context.getString(R.string.msg_name_invalid));
        RESP_MAP.put(0x40001803, context.getString(R.string.url_invalid));
        RESP_MAP.put(0x40001804, context.getString(R.string.msg_deal_exception));
        RESP_MAP.put(0x40001805, context.getString(R.string.dateformat_error));
        RESP_MAP.put(0x40001806, context.getString(R.string.start_time_over_end_time));
        RESP_MAP.put(0x40001901, context.getString(R.string.db_operation_error));
        RESP_MAP.put(0x40001902, context.getString(R.string.db_record_zero));
        RESP_MAP.put(0x40002002, context.getString(R.string.phone_or_account_is_null));
        RESP_MAP.put(0x40002003, context.getString(R.string.pwd_is_empty));
        RESP_MAP.put(0x40002008, context.getString(R.string.gateway_code_invalid));
        RESP_MAP.put(0x40002010, context.getString(R.string.param_from_invalid));
        RESP_MAP.put(0x40002104, context.getString(R.string.gateway_not_exist));
        RESP_MAP.put(0x40002106, context.getString(R.string.login_other_place));
        RESP_MAP.put(0x40002107, context.getString(R.string.aim_not_exist));
        RESP_MAP.put(0x40002108, context.getString(R.string.admin_can_not_del_self));
        RESP_MAP.put(0x40002201, context.getString(R.string.device_exception));
        RESP_MAP.put(0x40002301, context.getString(R.string.msg_send_exception));
        RESP_MAP.put(0x40002302, context.getString(R.string.sms_api_failed));
        RESP_MAP.put(0x40002303, context.getString(R.string.no_channelID));
        RESP_MAP.put(0x40002304, context.getString(R.string.no_push_reg_id));
        RESP_MAP.put(0x40002401, context.getString(R.string.third_common_error));
        RESP_MAP.put(0x40002402, context.getString(R.string.third_pwd_login_failed));
        RESP_MAP.put(0x40002403, context.getString(R.string.third_token_login_failed));
        RESP_MAP.put(0x40002501, context.getString(R.string.sms_no_balance));
        // 以下为网关错误码
        RESP_MAP.put(101, context.getString(R.string.gateway_no_this_user));
        RESP_MAP.put(102, context.getString(R.string.gw_pwd_error));
        RESP_MAP.put(103, context.getString(R.string.gw_token_invalid));
        RESP_MAP.put(104, context.getString(R.string.gw_username_dumplicate));
        RESP_MAP.put(106, context.getString(R.string.gw_family_broken));
        RESP_MAP.put(201, context.getString(R.string.gw_scene_id_error));
        RESP_MAP.put(301, context.getString(R.string.gw_timer_id_error));
        RESP_MAP.put(401, context.getString(R.string.gw_defence_id_error));
        RESP_MAP.put(501, context.getString(R.string.gw_device_offline));
        RESP_MAP.put(502, context.getString(R.string.gw_device_id_error));
        RESP_MAP.put(503, context.getString(R.string.gw_device_exist));
        RESP_MAP.put(601, context.getString(R.string.gw_linkage_id_error));
        RESP_MAP.put(701, context.getString(R.string.gw_time_out));
        RESP_MAP.put(702, context.getString(R.string.gw_infrared_study_timeout));
        RESP_MAP.put(703, context.getString(R.string.gw_device_busy));
        RESP_MAP.put(704, context.getString(R.string.gw_infrared_cmd_too_long));
        RESP_MAP.put(705, context.getString(R.string.gw_time_too_long));
        RESP_MAP.put(706, context.getString(R.string.gw_miss_pluse));
        RESP_MAP.put(707, context.getString(R.string.gw_flash_aready_full));
        RESP_MAP.put(708, context.getString(R.string.gw_flash_broken));
        RESP_MAP.put(709, context.getString(R.string.gw_cmd_too_long_to_miss_pluse));
        RESP_MAP.put(710, context.getString(R.string.gw_infrared_cmd_error));
        // -1 is the only negative key, covering a generic gateway operation failure.
        RESP_MAP.put(-1, context.getString(R.string.gw_operation_failed));
        RESP_MAP.put(801, context.getString(R.string.gw_infrared_lib_download_failed));
        RESP_MAP.put(901, context.getString(R.string.gw_pwd_format_error));
        RESP_MAP.put(902, context.getString(R.string.gw_pwd_dumplicate));
        // Codes 1000 to 1007 cover door-lock replies; 1008 to 1013 further down continue the same
        // numeric run for the smart panel.
        RESP_MAP.put(1000, context.getString(R.string.gw_door_user_not_exist));
        RESP_MAP.put(1001, context.getString(R.string.gw_door_user_exist));
        RESP_MAP.put(1002, context.getString(R.string.gw_door_id_error));
        RESP_MAP.put(1003, context.getString(R.string.gw_door_pwd_exist));
        RESP_MAP.put(1004, context.getString(R.string.gw_door_user_limit));
        RESP_MAP.put(1005, context.getString(R.string.gw_door_pwd_error));
        RESP_MAP.put(1006, context.getString(R.string.gw_door_keyboard_lock));
        RESP_MAP.put(1007, context.getString(R.string.gw_door_double_lock));
        // smart算
        RESP_MAP.put(1, context.getString(R.string.gw_coordinator_no_net));
        RESP_MAP.put(2, context.getString(R.string.gw_coordinator_is_networking));
        // Unlike every other entry this text is a literal, not a resource, so it stays in Chinese
        // whatever the Context's locale.
        RESP_MAP.put(3, "通道号超出范围,不能正常组网");

        // 1100 and 1101 follow the small codes 1 to 3 in source but are looked up by value, so the
        // order of put calls has no effect.
        RESP_MAP.put(1100, context.getString(R.string.switch_module_is_occupid_of_gateway));
        RESP_MAP.put(1101, context.getString(R.string.switch_module_is_occupid_of_zigbee));

        // 智能面板
        RESP_MAP.put(1008, context.getString(R.string.smart_panel_not_support_device_type));
        RESP_MAP.put(1009, context.getString(R.string.smart_panel_not_exist));
        RESP_MAP.put(1010, context.getString(R.string.smart_panel_not_support_key_type));
        RESP_MAP.put(1011, context.getString(R.string.smart_panel_not_support_relay_type));
        RESP_MAP.put(1012, context.getString(R.string.smart_panel_relay_have_used));
        RESP_MAP.put(1013, context.getString(R.string.smart_panel_key_have_used));
    }

}
