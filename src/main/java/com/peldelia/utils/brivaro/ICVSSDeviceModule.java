/*
 * Keeps one device instance for the process, created through ICVSSInstanceCreator with the
 * listener from the first getInstance call; listeners passed to later calls are ignored.
 * closeIcvss closes through the creator and clears the instance, after which getIcvss returns
 * null. The cached module stays, so getInstance never creates a new one.
 */
package com.peldelia.utils.brivaro;

import com.brivaro.icvss.api.ICVSSDeviceInstance;
import com.brivaro.icvss.api.ICVSSInstanceCreator;
import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.core.iface.ICVSSRoleType;

public class ICVSSDeviceModule {
	
	private ICVSSDeviceInstance mIcvssInstance;
	private Object obj =new Object();
	
	// 保存唯一的单例对象
	private static ICVSSDeviceModule mUserICVSSModule = null;
	
	private static final String TAG = "DeviceICVSSModule";
	
	
	private ICVSSDeviceModule(ICVSSListener listener) { 
		synchronized (obj) {
			mIcvssInstance = ICVSSInstanceCreator.createDeviceInstance(ICVSSRoleType.DEVICE, listener);
		}
	}
	
	/*
	 * 获取外界传入的监听器listener:
	 */
	public static ICVSSDeviceModule getInstance(ICVSSListener listener) {
		if (mUserICVSSModule == null) {
			synchronized (ICVSSDeviceModule.class) {
				// 第二次检查：2个线程通过了第一次检查
				if (mUserICVSSModule == null) {
					
					mUserICVSSModule = new ICVSSDeviceModule(listener);
				}
			}
		}
		return mUserICVSSModule;
	}
	
	/**
	 * 返回获取实例的单例
	 * 
	 * @return 有可能为 null
	 */
	public ICVSSDeviceInstance getIcvss() {
		return mIcvssInstance;
	}
	
	/**
	 * close usr icvss instance.
	 */
	public void closeIcvss() {
		// The null check makes a second close do nothing.
		synchronized (obj) {
			if (mIcvssInstance != null) {
				ICVSSInstanceCreator.close();
				mIcvssInstance = null;
			}
		}
	}


}
