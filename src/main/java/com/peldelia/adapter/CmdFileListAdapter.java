/*
 * List adapter for command file names. Each row shows a name. Tapping the row's info icon reads
 * the file of that name from the app's external cmdFiles folder and checks that its text parses as
 * a JSON array. It then opens CmdInfoActivity with the raw text as the cmdInfo extra. Rows are
 * recycled through a ViewHolder whose views xUtils injects.
 */
package com.peldelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.CmdInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CmdFileListAdapter extends AbstractAdapter<String> {
    private LayoutInflater inflater;
    private Context mContext;

    public CmdFileListAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its views injected once and its holder stored as the view's tag. A
        // recycled row reuses that holder instead of looking the views up again.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.import_cmd_list_item,parent,false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = getItem(position);
        // Null or empty names skip both the text and the click-listener setup.
        if (item != null && !item.equals("")) {
            holder.itemName.setText(item);
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is rebuilt on each tap from the app-specific external files
                    // directory plus /cmdFiles and the row's name.
                    File sdcardDir = mContext.getExternalFilesDir(null);
                    String path = sdcardDir.getPath() + "/cmdFiles";
                    File file = new File(path, item);
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] bbuf = new byte[1024 * 5];
                        int hasRead = 0;
                        StringBuffer buffer = new StringBuffer();
                        JSONArray array = null;
                        // Each read takes up to 5120 bytes; all bytes are collected first and
                        // decoded once, followed by a single trailing newline.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((hasRead = fis.read(bbuf)) > 0) {
                            baos.write(bbuf, 0, hasRead);
                            Log.d("CmdFileListAdapter", "hasRead:" + hasRead);
                        }
                        fis.close();
                        buffer.append(baos.toString("utf-8") + "\n");
                        // Parsing acts as a gate: a JSONException jumps to the catch, so the
                        // activity is not started. The parsed array itself is only logged.
                        array = new JSONArray(buffer.toString());
                        Log.d("CmdFileListAdapter", "array:" + array);
                        Log.d("CmdFileListAdapter", "buffer:" + buffer);
                        Intent intent = new Intent(mContext, CmdInfoActivity.class);
                        // The whole text, including the trailing newline, is sent as a
                        // CharSequence extra instead of the parsed array.
                        intent.putExtra("cmdInfo", (CharSequence) buffer);
                        mContext.startActivity(intent);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.cmd_info)
        private ImageView info;

        @ViewInject(R.id.cmd_name)
        private TextView itemName;
    }
}
