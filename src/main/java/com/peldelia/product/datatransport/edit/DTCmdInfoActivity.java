/*
 * Shows the full text of one command file: the caller passes its path as "cmdFilePath" and,
 * optionally, a display name as "filename", which becomes the title, with a fixed title string
 * used when the name is absent. The file is read once when the view is built and is not reloaded
 * afterwards.
 */
package com.peldelia.product.datatransport.edit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DTCmdInfoActivity extends BaseActivity {


    private TextView tvCmdDetail;
    private String filename;

    private String cmdFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filename = intent.getStringExtra("filename");
        cmdFilePath = intent.getStringExtra("cmdFilePath");
        setContentView(R.layout.app_activity_dtcmd_info);
        if(filename != null){
            setTitle(filename);
        }else {
            setTitle(R.string.app_cmd_detail);
        }
    }


    @Override
    protected void initView() {
        tvCmdDetail = (TextView) findViewById(R.id.tv_cmd_detail);
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;

        try {
            fis = new FileInputStream(cmdFilePath);
            baos = new ByteArrayOutputStream();
            // Reads 8192-byte chunks until read returns -1, so the whole file is collected before
            // it is shown.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // toString decodes the bytes with the platform default charset.
            String str = baos.toString();
            tvCmdDetail.setText(str);
            baos.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever of the two streams was opened, whether the read succeeded or
            // failed.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {

    }
}
