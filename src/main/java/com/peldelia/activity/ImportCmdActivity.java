/*
 * Lists the files in the cmdFiles folder under the app's external files directory and lets a left
 * swipe delete one. A confirmed tap reads the chosen file as UTF-8 text and sets it as this
 * screen's result under "cmdInfo" with result code 222. init rebuilds the folder listing, adapter
 * and listeners; it runs on every onResume and again when the server-file screen returns result
 * 231. The listing reaches the views through mHandler message 0, which also dismisses the loading
 * dialog and cancels the call timer. Message 1, posted by the 8000 ms timer, shows a timeout
 * toast.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.peldelia.R;
import com.peldelia.adapter.CmdFileListAdapter;
import com.peldelia.utils.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Function 导入指令
 */
@ContentView(R.layout.activity_import_cmd)
public class ImportCmdActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private SwipeMenuListView fileList;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;

    @ViewInject(R.id.txt_no_find)
    private TextView noFind;

    @ViewInject(R.id.btn_add)
    private FrameLayout btnAdd;

    private LoadingDialog dialog;

    private CmdFileListAdapter adapter;

    private List<String> list = new ArrayList<>();

    private Timer mCallTimer;

    /**
     * Runs on the main thread. Message 0 carries the file-name list in obj; message 1 is the
     * timeout from addCallTimer. Both dismiss the dialog created in init, so init must run before
     * either message is handled.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    removeCallTimer();
                    List<String> mList = (List<String>) msg.obj;
                    // An empty folder swaps the list for the "no file" panel. init resets both
                    // visibilities on its next run, so the panel does not stay up once files
                    // appear.
                    if (mList.size() == 0) {
                        fileList.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        noFind.setText(R.string.no_cmd_file);
                    } else {
                        // obj is the same list field that the delete listener edits, so the
                        // adapter and that list hold the same names in the same order.
                        adapter.clearAndAddAll(mList);
                        adapter.notifyDataSetInvalidated();
                    }
                    break;
                case 1:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        init();
        super.onResume();
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the result;
     * for example, 90 dp at a density of 2.0 gives 180 px.
     */
    private int dp2px(int dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }

    private void init() {
        // init runs on every resume, so the name list is emptied first; without this, each resume
        // would append the folder's names again.
        list.clear();
        theme.setText(R.string.title_cmd_list);
        fileList.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "查询中....");
        dialog.setCanceledOnTouchOutside(false);

        adapter = new CmdFileListAdapter(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        File sdcardDir = getExternalFilesDir(null);
        String path = sdcardDir.getPath() + "/cmdFiles";

        File path1 = new File(path);
        // Creating the folder first means listFiles below returns an array rather than null on a
        // first run. If mkdirs fails, the null check still handles it.
        if (!path1.exists()) {
            path1.mkdirs();
        }

        File f=new File(path);
        // Taken once per init. The delete listener matches against these File objects, so files
        // added to the folder later are seen only on the next init.
        final File[] files = f.listFiles();
        if (files!=null&&files.length>0){
            for (File file : files) {
                String name = file.getName();
                list.add(name);
            }
        }

        fileList.setMenuCreator(creator);
        fileList.setAdapter(adapter);
        fileList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletes the file whose name equals the swiped row, then removes the same
                // position from the list. This relies on the adapter having been filled from that
                // list in the same order. Example: with names [a, b, c], a delete on row 1 removes
                // b from disk and leaves [a, c].
                if (files!=null&&files.length>0){
                    for (File file : files) {
                        String name = file.getName();
                        if (name.equals(adapter.getItem(position))){
                            file.delete();
                        }
                    }
                }

                list.remove(position);
                adapter.clearAndAddAll(list);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        fileList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // The message is queued rather than applied directly, so the views update on a later pass
        // of the main loop, after init has set the adapter.
        Message msg=new Message();
        msg.what=0;
        msg.obj=list;
        mHandler.sendMessage(msg);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, CmdFileByServerActivity.class);
                // Request code 230 pairs with the check in onActivityResult; only a reply of 231
                // triggers a reload.
                startActivityForResult(intent, 230);
            }
        });

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = adapter.getItem(position);
                showImportCmdDialog(item);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 230 && resultCode == 231) {
            init();
        }
    }

    private void showImportCmdDialog(final String item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.msg_whether_import_cmd_list);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                importCmd(item);
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();

    }

    private void importCmd(String item) {


        File sdcardDir = getExternalFilesDir(null);
        String path = sdcardDir.getPath() + "/cmdFiles";

        File file=new File(path,item);

        try {

            FileInputStream fis = new FileInputStream(file);
            // The whole file is gathered as raw bytes and decoded once, so a multi-byte UTF-8
            // character split across two 5 KB reads stays intact. A 12 KB file is read as 5120,
            // 5120 and 2048 bytes; then read returns -1 and the loop ends.
            byte[] bbuf = new byte[5 * 1024];
            StringBuffer buffer = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int hasRead;

            while ((hasRead = fis.read(bbuf)) > 0) {
                bos.write(bbuf, 0, hasRead);
            }
            buffer.append(bos.toString("utf-8"));
            fis.close();

            Intent intent = new Intent();
            intent.putExtra("cmdInfo", (CharSequence) buffer.toString()); // as a parcelled result arrives: a String
            // The result reaches the caller only when this screen finishes. On an IOException the
            // stack trace is printed, and no result or toast is set.
            setResult(222, intent);
            showToast(R.string.toast_import_success);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.press_back}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Schedules a single message 1 after 8000 ms; removeCallTimer cancels it, as handler case 0
     * does when the list arrives.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * The null check makes a second call do nothing, so it can run both from the handler and from
     * onDestroy.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // With the timer cancelled, queued messages dropped and mHandler nulled, a timer task that
        // is already running finds mHandler null and sends nothing.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
