/*
 * Binds the user to an apartment through the Weiju SDK, either from a typed city, community and
 * room or from a scanned QR code. The bind button checks the three fields and sends a bind-by-info
 * command; the add button checks camera permission and opens the QR scanner. The scanner's text
 * comes back in onActivityResult and is read as a URL query, and only a type of "1" leads to a
 * bind-by-code command using the "str" value. Both bind paths end the same way: on success a toast
 * with the apartment name, then WeijuHomeActivity opens and this screen closes; on failure a toast
 * with the SDK error text.
 */
package com.peldelia.activity.weiju;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.apartment.BindApartmentByCodeCommand;
import com.evideo.weiju.command.apartment.BindApartmentByInfoCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.constants.WeiJuConstant;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bind_room)
public class BindRoomActivity extends BaseActivity {
    /**
     * Request code for the scanner activity; onActivityResult acts only on this code.
     */
    public final static int BIND_BY_QCODE = 1;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_add)
    private FrameLayout btnAdd;
    @ViewInject(R.id.btn_bind)
    private Button btn_bind;
    @ViewInject(R.id.edit_city)
    private EditText edit_city;
    @ViewInject(R.id.edit_district)
    private EditText edit_district;
    @ViewInject(R.id.edit_room)
    private EditText edit_room;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.bind);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanner result that carries no intent does nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case BIND_BY_QCODE:
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 means the scanner read a code and result_string holds its text. A
                // result_type of 2 shows a scan-failure toast, and any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String strRet = bundle.getString("result_string");
                    if (strRet == null || TextUtils.isEmpty(strRet)) {
                        return;
                    }

                    // 如果二维码内容不正确将没有任何效果

                    String type, str;

                    // When getQueryMap returns null it has already shown a parse-error toast, so
                    // the null branch only leaves type null and exits below.
                    Map<String, String> map = getQueryMap(strRet);
                    if (map != null) {
                        type = map.get("type");
                    } else {
                        type = null;
                    }
                    // type 1: 绑定家庭
                    if (type == null || !type.equals("1")) {
                        // Reached when the query has no type or a type other than "1"; such codes
                        // end here with no message.
                        return;
                    }
                    str = map.get("str");
                    // The "str" parameter is the code the SDK binds with. For example, the query
                    // type=1&str=abc binds with abc.
                    BindApartmentByCodeCommand bindApartmentByCodeCommand = new BindApartmentByCodeCommand(getApplicationContext(), str);
                    bindApartmentByCodeCommand.setCallback(new InfoCallback<ApartmentInfo>() {
                        @Override
                        public void onSuccess(ApartmentInfo result) {
                            showToast(getString(R.string.bind_apartment_success) + result.getName());
                            Intent intent = new Intent(BindRoomActivity.this, WeijuHomeActivity.class);
                            startActivity(intent);
                            // The home screen is started before this one is closed.
                            finishActivity();
                        }

                        @Override
                        public void onFailure(CommandError error) {
                            showToast(getString(R.string.failed_to_binding_house) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                        }
                    });
                    WeijuManage.execute(bindApartmentByCodeCommand);
                } else if (bundle.getInt("result_type") == 2) {
                    showToast(getResources().getString(R.string.toast_qrcode_scan_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the query part of a URL into key/value pairs; for example, "type=1&str=abc" gives
     * {type=1, str=abc}. Text that is not a URL, or a URL with no query, shows the parse-error
     * toast and returns null.
     */
    private Map<String, String> getQueryMap(String strRet) {
        Map<String, String> map;
        try {
            URL url = new URL(strRet);
            String query = url.getQuery();
            if (query == null) {
                showToast(getString(R.string.toast_parse_error));
                return null;
            }
            // Empty pieces, as in "a=1&&b=2", are skipped. A piece without "=" makes keyValue[1]
            // throw, and the catch turns that into a null result. A later duplicate key overwrites
            // an earlier one.
            String[] params = query.split("&");
            map = new HashMap<>(params.length);
            for (String s : params) {
                if (!TextUtils.isEmpty(s)) {
                    String[] keyValue = s.split("=");
                    // split cuts at every "=", so for a piece such as a=b=c only b is stored as
                    // the value.
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (Exception e) {
            showToast(getString(R.string.toast_parse_error));
            e.printStackTrace();
            return null;
        }
        return map;
    }

    @Event(value = {R.id.press_back, R.id.btn_bind, R.id.btn_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_bind:
                String city = edit_city.getText().toString().trim();
                String community = edit_district.getText().toString().trim();
                String address = edit_room.getText().toString().trim();

                // All three trimmed fields must be non-empty, and a field of only spaces counts as
                // empty after trim.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(community) || TextUtils.isEmpty(address)) {
                    showToast(R.string.toast_enter_city);
                    return;
                } else {
                    BindApartmentByInfoCommand bindApartmentByInfoCommand = new BindApartmentByInfoCommand(getApplicationContext(), city, community, address);
                    bindApartmentByInfoCommand.setCallback(new InfoCallback<ApartmentInfo>() {
                        @Override
                        public void onSuccess(ApartmentInfo result) {
                            showToast(getString(R.string.bind_apartment_success) + result.getName());
                            Intent intent = new Intent(BindRoomActivity.this, WeijuHomeActivity.class);
                            startActivity(intent);
                            finishActivity();
                        }

                        @Override
                        public void onFailure(CommandError error) {
                            showToast(getString(R.string.failed_to_binding_house) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                        }
                    });
                    WeijuManage.execute(bindApartmentByInfoCommand);
                }
                break;
            case R.id.btn_add:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the system reports that a rationale should be shown, only a toast
                    // appears and no permission request is made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mCurrentActivity, Manifest.permission.CAMERA)) {
                        showToast(getResources().getString(R.string.toast_permission_forbided));
                    } else {

                        // Asks for the camera with request code 1. This tap does not open the
                        // scanner, so it opens only on a later tap once permission is granted.
                        ActivityCompat.requestPermissions(mCurrentActivity,
                                new String[]{Manifest.permission.CAMERA}, 1);

                    }
                } else {
                    Intent intent = new Intent(BindRoomActivity.this, CaptureActivity.class);
                    // The scanner's reply arrives in onActivityResult under BIND_BY_QCODE.
                    startActivityForResult(intent, BIND_BY_QCODE);
                }
                break;
        }
    }
}
