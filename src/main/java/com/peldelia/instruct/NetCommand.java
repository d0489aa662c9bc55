package com.peldelia.instruct;

public class NetCommand {
	private String command;
	/**
	 * This stays 0 until setSendNetType is called, and 0 matches neither NET_TYPE_ constant.
	 */
	private int sendNetType;
	
	public static final int NET_TYPE_INTRANET=1;//内网
	public static final int NET_TYPE_NETWORK=2;
	
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}/**
	 * 获取 发送指令时选择的网络类型
	 * @return NET_TYPE_INTRANET 或 NET_TYPE_NETWORK
	 */

	public int getSendNetType() {
		return sendNetType;
	}
	/**
	 * 设置 发送指令时选择的网络类型
	 * @param sendNetType NET_TYPE_INTRANET 或 NET_TYPE_NETWORK
	 */
	public void setSendNetType(int sendNetType) {
		this.sendNetType = sendNetType;
	}
	
}
