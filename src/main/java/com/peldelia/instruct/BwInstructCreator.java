/*
 * Frames an instruction as HEAD, then a hexadecimal length, then the text.
 */
package com.peldelia.instruct;

import com.peldelia.utils.HexUtils;

import java.io.UnsupportedEncodingException;

/**
 * Bw指令生成器
 */
public class BwInstructCreator {
	
	/**
	 * 对原USR透传指令加头.最终格式：@#$%+网关命令数据长度（4位）+原始命令
	 * @param originInstruction 原始指令
	 * @return 加头后的指令，编码不支持时返回异常信息
	 */
	public static String createFinalInstruction(String originInstruction) {
		try {
			// The length counts HEAD, the UTF-8 bytes and the four length characters: "abc" gives
			// 4+3+4=11, hex B.
			int tmp_len = BwConst.HEAD.length() + originInstruction.getBytes("UTF-8").length+4;//长度数据 总长度共4位，以16进制形式表示
			String tmp_len2 = HexUtils.int2HexString(tmp_len, 4).toUpperCase();
			originInstruction = BwConst.HEAD + tmp_len2 + originInstruction;
			return originInstruction;
		} catch (UnsupportedEncodingException e) {
			return e.getMessage();
		}
	}
}
