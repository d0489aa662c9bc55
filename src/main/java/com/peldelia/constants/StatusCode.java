package com.peldelia.constants;

/**
 * Codes mix hexadecimal 0x4000xxxx values, small decimal values (101 to 1007) and 0x321. All are
 * distinct, and a new code must not reuse one or callers cannot tell cases apart.
 */
public interface StatusCode {

	/**
	 * SUCCESS (0) and OPERATION_FAIL (-1) are the only values that are not positive.
	 */
	int OPERATION_FAIL = -1;// 操作失败
	int SUCCESS = 0;// 操作成功

	/**
	 * The 0x4000xxxx codes sit just above 0x40000000 (1073741824), which still fits a positive
	 * int.
	 */
	int NORMAL_ERROR = 0x40000001;// 操作失败
	int NUM_IS_NULL = 0x40002002;// 没有编号
	int PHONE_IS_REG = 0x40002001;// 手机号已经注册
	int NO_USER = 0x40002004;// 用户不存在
	int PASS_IS_NULL = 0x40002003;// 密码为空
	int PWD_ERROR = 0x40002005;// 密码错误

	int TOKEN_OUT_TIME = 0x40002006;// token过時
	int TOKEN_NO_USE = 0x40002007;// token無效
	int GW_CODE_ERROR = 0x40002008;// 網關序列號錯誤
	int GW_UPDATE_ERROR = 0x40001003;// 更新網關信息錯誤

	int CODE_NO_USE = 0x40002009;// 验证码错误

	int MESSAGE_SEND_EXP = 0x40002301;// 消息发送異常
	int MESSAGE_BACK_ERROR = 0x40002302;// 讯息回覆錯誤指令
	int PUSH_NO_CHANNEL = 0x40002303;// 沒有可以推送的頻道
	int PUSH_NO_REG_ID = 0x40002304;// 推送消息的reg_id為0

	int DATE_FORMAT_ERROR = 0x40001805;// 日期格式錯誤
	int URL_ERROR = 0x40001803;// url為空
	int MSG_DOING_EXP = 0x40001804;// 讯息分析異常
	int HEAD_DATA_ERROR = 0x40001004;// 包頭錯誤
	int FROM_ERROR = 0x40002010;// 來源錯誤
	int MSG_NAME_ERROR = 0x40001802;// 消息里面的action為空
	int MSG_CLASS_ERROR = 0x40001801;// 消息class_name錯誤

	int DATA_LEN_ERROR = 0x40001002;// 數據長度錯誤
	int DATA_PARSER_EXP = 0x40001001;// 數據解析異常
	int PACKAGE_OUT_MAX_LEN = 0x40001005;// 解析的包超过最大长度
	int PACKAGE_NOT_COMPLETE = 0x40001006;// 包不完整

	int SMS_BALANCE_OUT = 0x40002501;// 短信余量不足
	/**
	 * One code covers three causes, so the code alone cannot tell them apart.
	 */
	int START_MAX_STOP = 0x40001806;// 超過額最大設置値 或 开关状态不对 或 格式不对

	int DEVICE_EXP = 0x40002201;// 网关异常

	int DB_EXP = 0x40001901;// 数据库异常
	int DB_INFO_ZERO = 0x40001902;// 数据库无数据
	/**
	 * 0x321 is decimal 801 (3*256 + 2*16 + 1), sitting beside the decimal 7xx and 9xx codes.
	 */
	int CODELIB_FILE_DOWNLOAD_FAIL=0x321;//云端红外下载错误
	
	int DEVICE_OFFLINE = 501;//设备离线
	int DEVICE_NO_HAVE = 502;//设备无此数据
	
	int SCENE_NO_HAVE =201;//无此情景
	
	int LINKAGE_NO_HAVE =601;//无此联动
	
	int TIMER_NO_HAVE =301;//无此定时
	
	int ZONE_NO_HAVE = 401;//无此防区
	
	int DEVICE_NO_TIME =703;//设备返回时间异常
	
	int IR_LEARN_OUT_TIME =702;//红外学习超时
	int OUT_TIME =701;//操作超时
	int BIT_TIME_SO_LEN =705;//红外数据不是8的倍数
	int IR_CMD_SO_LEN =704;//红外编码长度小于260
	
	int FLASH_IS_BAD =708;//魔术头 脉长 脉宽 不对
	int LOSE_MC =706;//丟失魔術碼
	int FLASH_IS_MAX =707; //長度大于 2048
	int IR_LEN_LOSE_MC =709;//红外数据长度不够无魔术头
	int NO_USE_IR_CMD =710;//无效红外命令
	
	
	int CLASS_NULL = 0x40000010;//传入class为空
	
	int PWD_FORMATION_ERRO = 901;//密码格式错误
	int REPEAT_PWD = 902;//重复的密码
	
	
	
	int DOORLOCK_USER_EXSITED =1001;//门锁用户名已存在
	int DOORLOCK_ID_ILLEGAL =1002;//非法的ID类型
	int DOORLOCK_PWD_EXSITED =1003;//已存在的密码
	int DOORLOCK_ID_TYPE_FULLED =1004;//同一类型的ID已满
	int DOORLOCK_PWD_ERROR =1005;//密码错误
	int DOORLOCK_KEY_LOCKED =1006;// 系统已经锁定 请使用管理员密码解锁
	int DOORLOCK_LOCKED =1007;// 系统锁定中 请稍后输入密码
	
	//第三方
	int THIRD_PART_COMMON_ERROR = 0x40002401; //第三方平台出错，未划分的错误码
	int THIRD_PART_PSW_LOGIN_FAIL =0x40002402; //第三方平台账号密码登录失败
	int THIRD_PART_TOKEN_LOGIN_FAIL =0x40002403; //第三方平台token登录失败

	int ID_IS_OUTSIDE_LOGIN = 0x40002106;//此ID的网关已经在其他地方登录
	int NO_DELETE =0x40002108; // 此ID 不能删除
	int NO_GW_MANAGER = 0x40002102; //此网关已经有管理员账号
	int GW_IS_BIND = 0x40002101;//此网关被别人绑定
	int GW_IS_NO_ONLINE = 0x40002105;//此网关不在线
	int GW_NO_USER = 0x40002104;//此网关没有此用户
	int OBJ_IS_NULL = 0x40002107;//此转换为类为空 防止json转换异常
	int USER_IS_IN_GW = 0x40002103; // 操作用户存在此网关已经有此用户 住房号不能重复

	/**
	 * The account codes 101 to 106 are decimal, so 103 is unrelated to 0x40002003.
	 */
	int TOKEN_NO_USER =103;//Token不存在，请先登录
	int USER_NAME_HAVE =104;//用户已存在
	int NO_BIND_USER =101;//用户没有设备与操作者ID匹配
	int USER_PASS_ERROR =102;//用户密码错误
	int USER_OUT_TIME =105;//当前登录用户的该设备已过期
	int GW_IS_UNBIND =106;   //还没有绑定设备，不能进行其他操作
}
