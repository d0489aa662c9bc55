/*
 * Builds and shows a QR code carrying the connected Wi-Fi network name, a typed Wi-Fi password,
 * the current gateway serial and the stored user password. The button handler first requires a
 * connected Wi-Fi link and a non-empty password field. generateQRcodeStr then assembles the JSON
 * text, and EncodingHandler renders it at 400 pixels.
 */
package com.peldelia.activity;

import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.utils.NetworkDetect;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rqcode)
public class QRCodeActivity extends BaseActivity {

	@ViewInject(R.id.generate_rqcode)
	private Button btn_generate;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.wifi_no)
	private EditText et_wifi;
	@ViewInject(R.id.iv_rqcode)
	private ImageView iv_rqcode;

	@ViewInject(R.id.theme)
	private TextView theme;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}

	@Event({R.id.press_back,R.id.generate_rqcode})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.press_back:
				finishActivity();
				break;
			case R.id.generate_rqcode:
				// Compares against the exact text NetworkDetect returns for connected Wi-Fi; any
				// other result shows a toast and draws nothing.
				if (!(NetworkDetect.checkNetworkInfo(this).equals("WIFI: CONNECTED"))) {
					showToast(R.string.toast_connect_wifi);
				}
				else {
					if (et_wifi.getText().toString().length()==0) {
						showToast(R.string.hint_input_wifi_pwd);
					}
					else {
						Bitmap qrcodeBitmap = null;
						try {
							// Any encoding failure is only logged, and the previous image stays in
							// place.
							qrcodeBitmap = EncodingHandler.createQRCode(generateQRcodeStr(et_wifi.getText().toString()), 400);
							iv_rqcode.setImageBitmap(qrcodeBitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}
	private String generateQRcodeStr(String  pwd) throws JSONException {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		JSONObject json = new JSONObject();
		json.put("company", "EXAMPLECO");
		String ssid = wifiInfo.getSSID();
		// getSSID wraps a UTF-8 network name in double quotes, so "\"Home\"" becomes Home. A bare
		// "\"\"" is kept as it is because its length must exceed 2.
		if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		json.put("ssid", ssid);//Wifi
		json.put("psw", pwd);//Wifi密码
		JSONObject data = new JSONObject();
		data.put("gw_sn", config.getCurrentSn());//网关SN
		data.put("pwd", sp.getString("userPwd"));//用户密码
		// Result shape: company, ssid and psw at the top level, with gw_sn and pwd nested under
		// data.
		json.put("data", data);
		return json.toString();
	}
}
