/*
 * Groups device models under a name and keeps two counters: how many remain after filtering and
 * how many there were before it.
 */
package com.peldelia.constants;

import com.peldelia.bean.DeviceModel;

import java.util.List;

public class SettingGroup {

	private String groupName;
	private List<DeviceModel> deviceModelList;

	/**
	 * Both counters start at zero and change only through their setters, and nothing derives them
	 * from the list.
	 */
	int currentNum = 0;// 筛选后的当前数

	int totalNum = 0;// 筛选前的总数

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<DeviceModel> getDeviceModelList() {
		return deviceModelList;
	}

	public void setDeviceModelList(List<DeviceModel> deviceModelList) {
		this.deviceModelList = deviceModelList;
	}

	/**
	 * setDeviceModelList must be called first, because the list field starts null and adding
	 * before then throws NullPointerException.
	 */
	public void addDevice(DeviceModel dev) {
		deviceModelList.add(dev);
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

}
