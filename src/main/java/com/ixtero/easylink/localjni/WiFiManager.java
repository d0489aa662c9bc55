/*
 * Keeps a process-wide registry of module entries and a list of device listeners in static fields.
 * Each access to them is guarded by the class lock. start calls HiConnect.start with a new
 * JniCallBack and empties the registry only when that returns 0. update then adds, replaces or
 * removes entries by DID and tells every registered listener. Lookups return a copy of the list or
 * the first match, and statusCb forwards to the single status listener when one is set.
 */
package com.ixtero.easylink.localjni;

import android.util.Log;

import java.util.ArrayList;

public class WiFiManager {
	private final static String TAG = "Hi-App-WiFiManager";

	private static ArrayList<WiFiInfo> mWiFiList = new ArrayList<WiFiInfo>();
	private static ArrayList<DevCallBack> mDevcbList = new ArrayList<DevCallBack>();
	private static StatusCallBack mStatusCb = null;

	public static int start(String ip){
		int ret = HiConnect.start(ip, new JniCallBack());
		if(ret == 0){
			synchronized(WiFiManager.class){
				mWiFiList.clear();
			}
		}
		return ret;
	}

	public static void regDevCb(DevCallBack cb){
		if(cb == null)
			return;
		synchronized(WiFiManager.class){
			// Listeners are compared by identity, so registering the same object twice keeps one
			// entry.
			for(DevCallBack devcb : mDevcbList){
				if(devcb == cb)
					return;
			}
			mDevcbList.add(cb);
		}
	}

	public static void cancelDevCb(DevCallBack cb){
		if(cb == null)
			return;
		synchronized(WiFiManager.class){
			for(DevCallBack devcb : mDevcbList){
				if(devcb == cb){
					// Returning right after remove stops the loop before it can step over the
					// changed list.
					mDevcbList.remove(cb);
					return;
				}
			}
		}
	}

	public static void setStatusCb(StatusCallBack cb){
		mStatusCb = cb;
	}

	public static boolean check(String did){
		synchronized(WiFiManager.class){
			for (WiFiInfo wifi : mWiFiList) {
				if(wifi.DID.equals(did)){
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns a new list so callers can iterate without the lock; the WiFiInfo objects in it are
	 * still shared with the registry.
	 */
	public static ArrayList<WiFiInfo> getList(){
		ArrayList<WiFiInfo> list = new ArrayList<WiFiInfo>();
		synchronized(WiFiManager.class){
			for (WiFiInfo wifi : mWiFiList) {
				list.add(wifi);
			}
			return list;
		}
	}


	public static String getGateway() {
		synchronized (WiFiManager.class) {
			for (WiFiInfo it : mWiFiList) {
				// The first entry whose HType is 0xfe (254) is taken; later matches are ignored.
				if(it.HType == 0xfe){
					return it.DID;
				}
			}
			return null;
		}
	}

	/**
	 * state 2 removes an existing entry; any other state adds the entry and is
	 * reported as 0 if it was new or 1 if it replaced an existing one.
	 */
	public static void update(String did,int state,WiFiInfo wifi){
		boolean removed=false;
		synchronized(WiFiManager.class){
			for (WiFiInfo info : mWiFiList) {
				if(info.DID.equals(did)){
					// Breaking right after remove keeps the loop from going on over the changed
					// list; only the first entry with this DID is dropped.
					mWiFiList.remove(info);
					removed = true;
					Log.e(TAG, "remove:"+did);
					break;
				}
			}
			// Example: update("A", 5, w) when "A" is listed replaces it and reports 1; update("A",
			// 2, w) when "A" is absent returns without telling any listener.
			if(state==2){
				if(removed==false){
					return;
				}
			}else{
				if(removed==false){
					state=0;
				}else{
					state=1;
				}
				mWiFiList.add(wifi);
			}
			Log.e(TAG, "wifi state: " + state + ","+wifi);
		}
		// Listeners run while the class lock is held, so other registry calls wait until every
		// callback returns.
		synchronized(WiFiManager.class){
			for(DevCallBack cb : mDevcbList){
				cb.devCb(state, wifi);
			}
		}
	}

	public static void statusCb(int err, int session, String uri, String  devId, String attr){
		if(mStatusCb!=null){
			mStatusCb.statusCb(err, session, uri, devId, attr);
		}
	}

	public static void demoDev(){
		synchronized(WiFiManager.class){
			// The demo entry uses HType 0xfe, so getGateway returns its DID.
			WiFiInfo wifi = new WiFiInfo("86100c00a0050010000000054d101a7b",0xfe,0x98);
			mWiFiList.add(wifi);
		}
	}
}
