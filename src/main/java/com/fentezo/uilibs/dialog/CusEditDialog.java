/*
 * Centered popup for editing a server host, port, update URL and app id. The chainable setters
 * store initial values, which onCreate copies into the text fields. The getters read back whatever
 * is in the fields, falling back to defaults when the fields do not exist yet. Two pickers fill
 * the host or port field from a preset list. Cancel, confirm and reset each dismiss the popup and
 * then notify a ButtonClickListener.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.lxj.xpopup.core.CenterPopupView;

public class CusEditDialog extends CenterPopupView {

    private EditText etServerHost;
    private EditText etServerPort;
    private EditText etUpdateUrl;
    private EditText etAppId;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnReset;
    private ButtonClickListener buttonClickListener;
    private TextView tvChooseServer;
    private TextView tvChoosePort;
    /**
     * Held between the setters and onCreate; used only to prefill the fields and not updated by
     * edits.
     */
    private String host;
    private int port;
    private String updateUrl;
    private String appId;

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_url_config;
    }

    public CusEditDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        tvChooseServer = findViewById(R.id.tv_choose_server);
        tvChoosePort = findViewById(R.id.tv_choose_port);
        etServerHost = findViewById(R.id.et_server_host);
        etServerPort = findViewById(R.id.et_server_port);
        etUpdateUrl = findViewById(R.id.et_update_url);
        etAppId = findViewById(R.id.et_app_id);
        btnCancel = findViewById(R.id.btn_cancel);
        btnReset = findViewById(R.id.btn_reset);
        btnConfirm = findViewById(R.id.btn_confirm);

        if (host!=null){
            etServerHost.setText(host);
            // Puts the cursor after the prefilled host, so typing appends to it.
            etServerHost.setSelection(host.length());
        }
        // A port of -1 leaves the field empty; any other value is written as its decimal text,
        // e.g. 8080 becomes "8080".
        if (port!=-1){
            etServerPort.setText(""+port);
        }
        if (updateUrl!=null){
            etUpdateUrl.setText(updateUrl);
        }
        if (appId!=null){
            etAppId.setText(appId);
        }else{
            // Without a set app id, the field is prefilled with the fixed default "010", the same
            // value getAppId returns before the views exist.
            etAppId.setText("010");
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonClickListener!=null){
                    buttonClickListener.onCancel();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, but the EditText fields stay assigned, so
                // the listener can still read the entered values through the getters.
                dismiss();
                if (buttonClickListener!=null){
                    buttonClickListener.onConfirm();
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonClickListener!=null){
                    buttonClickListener.onReset();
                }
            }
        });

        tvChooseServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] option = {"正式服务器——www.homeserver.example","测试服务器——test.homeserver.example","本地服务器——192.168.200.188"};
                showListDialog(etServerHost,option);
            }
        });

        tvChoosePort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options = {"加密端口——17070","不加密端口——17030"};
                showListDialog(etServerPort,options);
            }
        });

    }

    /**
     * Shows a list anchored to the given field. A chosen entry of the form "label——value" is split
     * on "——" and only the part after it replaces the field's text; an entry without the separator
     * changes nothing.
     */
    private void showListDialog(EditText editText,String[] options) {
        PopViewHelper.getListAttachView(getContext(), editText, options, new PopListItemSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                String[] split = text.split("——");
                if (split.length>=2){
                    editText.setText(split[1]);
                }
            }
        }).show();
    }

    public CusEditDialog setServerHost(String host) {
        this.host = host;
        return this;
    }

    public CusEditDialog setServerPort(int port) {
        this.port = port;
        return this;
    }

    public CusEditDialog setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    public CusEditDialog setAppId(String appId){
        this.appId = appId;
        return this;
    }

    public CusEditDialog setButtonClickListener(ButtonClickListener listener){
        this.buttonClickListener = listener;
        return this;
    }

    /**
     * Returns the trimmed host, or an empty string if onCreate has not run.
     */
    public String getHost(){
        if (etServerHost!=null){
            return etServerHost.getText().toString().trim();
        }
        return "";
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text rather than
     * returning -1; -1 comes back only when the field does not exist yet.
     */
    public int getPort(){
        if (etServerPort!=null){
            return Integer.parseInt(etServerPort.getText().toString().trim());
        }
        return -1;
    }

    /**
     * Unlike getHost, the URL and the app id are returned untrimmed.
     */
    public String getUpdateUrl(){
        if (etUpdateUrl!=null){
            return etUpdateUrl.getText().toString();
        }
        return "";
    }

    public String getAppId(){
        if (etAppId!=null){
            return etAppId.getText().toString();
        }
        return "010";
    }

    public interface ButtonClickListener{
        void onCancel();
        void onConfirm();
        void onReset();
    }

 }
