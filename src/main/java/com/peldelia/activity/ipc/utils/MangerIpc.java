/*
 * Starts and stops native P2P connections for an IPCamera through NativeCaller. It also stops
 * BridgeService using the Context passed to the constructor. StartCameraPPPP and StartCamera have
 * identical bodies: each pauses 100 ms, then picks a call by the lowercased UID's prefix. UIDs
 * starting with vsta, vstd, vste or vstf go to StartPPPPExt with a fixed string and a final 0 or 1
 * flag for that prefix, and any other UID goes to StartPPPP. stopCameraPPPP pauses the same way
 * before calling StopPPPP and logs the result.
 */
package com.peldelia.activity.ipc.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fentezo.bwcamera.BridgeService;
import com.peldelia.activity.ipc.IPCamera;

import vstc2.nativecaller.NativeCaller;

public class MangerIpc {

	/**
	 * Within this class, this Context is read only by stopBrigeService.
	 */
	private Context mContext;

	public MangerIpc(Context context) {
		this.mContext = context;
	}

	/**     
	  * 注册设备：按 UID 前缀选择对应的 P2P 参数发起连接
	  * cameraId   摄像头（提供 UID、用户名、密码）
	  *     
	  * **/
	public void StartCameraPPPP(IPCamera cameraId){

		try{
			// Fixed 100 ms pause before the native call; an interrupt ends the pause early and is
			// ignored.
			Thread.sleep(100);
		}catch (Exception e) {
		}
		String deviceId = cameraId.getUID();
		String deviceName = cameraId.getUserName();
		String devicePass = cameraId.getUserPwd();

		// The match is case-insensitive because the UID is lowercased first, so "VSTD123" takes
		// the vstd branch; the UID must not be null.
		if (deviceId.toLowerCase().startsWith("vsta")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK",
							0);
		}else if (deviceId.toLowerCase().startsWith("vstd")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$",
							1);
		}else if (deviceId.toLowerCase().startsWith("vste")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL" ,
							0);
		}else if (deviceId.toLowerCase().startsWith("vstf")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$",
							1);
		}else{
			// Fallback for any other prefix: StartPPPP takes the same credentials but no extra
			// fixed string.
			NativeCaller.StartPPPP(cameraId.getUID(),
					cameraId.getUserName(), cameraId.getUserPwd(), 1, "", 0);
		}
	
	}
	
	
	/**     
	  * 注册设备：按 UID 前缀选择对应的 P2P 参数发起连接
	  * cameraId   摄像头（提供 UID、用户名、密码）
	  *     
	  * **/
	public void StartCamera(IPCamera cameraId){

		try{
			Thread.sleep(100);
		}catch (Exception e) {
		}
		String deviceId = cameraId.getUID();
		String deviceName = cameraId.getUserName();
		String devicePass = cameraId.getUserPwd();

		if (deviceId.toLowerCase().startsWith("vsta")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK",
							0);
		}else if (deviceId.toLowerCase().startsWith("vstd")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$",
							1);
		}else if (deviceId.toLowerCase().startsWith("vste")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL" ,
							0);
		}else if (deviceId.toLowerCase().startsWith("vstf")) {
			NativeCaller
					.StartPPPPExt(
							cameraId.getUID(),
							cameraId.getUserName(),
							cameraId.getUserPwd(),
							1,
							"",
							"HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$",
							1);
		}else{
			NativeCaller.StartPPPP(cameraId.getUID(),
					cameraId.getUserName(), cameraId.getUserPwd(), 1, "", 0);
		}

	}
	


	public void stopCameraPPPP(IPCamera cameraId){
		
		try{
			// Same 100 ms pause as the start methods, with interrupts likewise ignored.
			Thread.sleep(100);
		}catch (Exception e) {
		}

	  // The native status code is only logged here and is not returned to the caller.
	  int result=	 NativeCaller.StopPPPP(cameraId.getUID());
	  
	  	Log.i("ip", "result:"+result);
	}
	
	
	/**
	 * Stops BridgeService through an explicit-class Intent on the stored Context; stopService does
	 * nothing if the service is not running.
	 */
	public void stopBrigeService(){
		Intent i = new Intent();
		i.setClass(mContext, BridgeService.class);
		mContext.stopService(i);
	}
	

}
