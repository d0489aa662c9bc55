/*
 * Shows a popup that replays a scene's device actions as timed list rows and then closes itself.
 * The constructor loads the scene's contents from the database and posts one message per content
 * to a Handler, each delayed by that content's own delay. The Handler turns each arriving message
 * into an adapter row naming the device and its target state. A close message is posted 3 seconds
 * after the row for the list's last entry, after a failed device lookup, or when the scene has no
 * contents, and dismiss clears any messages still pending.
 */
package com.peldelia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.FloorHeatingStatusSelectActivity;
import com.peldelia.activity.ThermostatStatusSelectActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class SceneExcuteWindow extends PopupWindow {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private View mView = null;
    private int mInstructCount = 0;
    /**
     * Message code for closing the window, while content rows use code 1100.
     */
    private final int HANDLER_MSG_CLOSE_WINDOW = 928273;
    protected ISceneService mSceneService = new SceneService();
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the window, which is where the list and adapter are touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    SceneModelContent ins = (SceneModelContent) msg.obj;
                    if (ins != null) {
                        try {
                            // The label comes from the status JSON: its name when present,
                            // otherwise its state shown as on or off text, otherwise empty.
                            JSONObject statusInfo = new JSONObject(ins.getDevice_status());
                            String value = "";
                            if (!statusInfo.isNull("name")) {
                                value = statusInfo.getString("name");
                            } else if (!statusInfo.isNull("state")) {
                                final String val = statusInfo.getString("state");
                                if (val.equals("on")) {
                                    value = "开";
                                } else {
                                    value = "关";
                                }
                            }
                            // db is assigned in the constructor before any message is posted, so
                            // it is set by the time this runs.
                            DeviceModel dev = mSceneService.getDeviceInfo(db, ins.getDevice_id());
                            if (dev == null) {
                                // An unknown device adds no row and schedules the close, and break
                                // leaves the switch so the steps below are skipped.
                                mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 3000);
                                break;
                            }
                            // For central air and floor heating, the label is replaced by the
                            // comment that the matching activity builds from the same status.
                            if (dev.getDevice_attr() != null && dev.getDevice_attr().equals("CentralAC")) {
                                value = ThermostatStatusSelectActivity.getStatusComment(ins.getDevice_status());
                            } else if (dev.getDevice_attr() != null && dev.getDevice_attr().equals("FloorHeating")) {
                                value = FloorHeatingStatusSelectActivity.getStatusComment(ins.getDevice_status());
                            }
                            // getDelay is in milliseconds and is shown as whole seconds, so 2500
                            // becomes 2.
                            adapter.addData(dev.getDevice_name(), value, String.valueOf(ins.getDelay() / 1000));
                            adapter.notifyDataSetChanged();
                            // Scrolls to the row just added at the end.
                            mMsgList.setSelection(adapter.getCount());
                            // arg1 is the 1-based position in the content list and arg2 is the
                            // list size, so this holds for the list's last entry.
                            if (msg.arg1 == msg.arg2) {
                                mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 3000);
                            }
                        } catch (JSONException e) {
                            // A status that is not valid JSON adds no row, and for the last entry
                            // no close is scheduled.
                            e.printStackTrace();
                        }
                    }
                    break;
                case HANDLER_MSG_CLOSE_WINDOW:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private ListView mMsgList;
    private ExcuteAdapter adapter;
    private DbManager db;

    public SceneExcuteWindow(Context mContext, View parent, int width, int height, SceneModel scene) {
        super(parent, width, height);
        this.mContext = mContext;
        // Database handle from the application's configuration; the cast needs the application
        // context to be MainApplication.
        db = x.getDb(((MainApplication) mContext.getApplicationContext()).getDaoConfig());
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.scene_exe_window, null);
        setContentView(mView);
        mMsgList = (ListView) mView.findViewById(R.id.scene_excute_listview);
        adapter = new ExcuteAdapter();
        mMsgList.setAdapter(adapter);
        // With a null scene, no title is set and nothing is posted, so the window stays open until
        // it is dismissed.
        if (scene != null) {
            TextView title = (TextView) mView.findViewById(R.id.scene_name);
            title.setText(scene.getName() + mContext.getString(R.string.scenery_excute));
            List<SceneModelContent> mInsList = mSceneService.getAllSceneContentInfo(db, scene);
            if (mInsList != null && mInsList.size() > 0) {
                for (int i = 0; i < mInsList.size(); i++) {
                    SceneModelContent content = mInsList.get(i);
                    Message msg = new Message();
                    msg.obj = content;
                    msg.what = 1100;
                    msg.arg1 = i + 1;
                    msg.arg2 = mInsList.size();
                    // Each delay counts from now, not from the previous content, so rows appear in
                    // order of delay.
                    mHandler.sendMessageDelayed(msg, content.getDelay());
                }
            } else {
                // mInstructCount is still 0 here, so a scene with no contents closes after 3
                // seconds.
                if (mInstructCount == 0) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 3000);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Removing all pending messages stops rows and close messages from arriving after the
        // popup is gone; nulling the handler makes a second dismiss skip this step.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.dismiss();
    }

    /**
     * Holds a row's three TextViews and is stored as the row's tag, so a recycled row skips the
     * view lookups.
     */
    public static class ViewHoder {
        TextView dev = null;
        TextView operation = null;
        TextView delay = null;
    }

    class ExcuteAdapter extends BaseAdapter {
        /**
         * Each entry is {device name, status label, delay in seconds}, kept in arrival order.
         */
        private List<String[]> data = new LinkedList<String[]>();

        public void addData(String dev, String operation, String delay) {
            String[] msg = new String[]{dev, operation, delay};
            this.data.add(msg);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String[] getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_exe_item, null);
                mViewHoder = new ViewHoder();
                mViewHoder.dev = (TextView) convertView.findViewById(R.id.device_name);
                mViewHoder.operation = (TextView) convertView.findViewById(R.id.control_cmd);
                mViewHoder.delay = (TextView) convertView.findViewById(R.id.control_delay);
            } else {
                // A recycled row carries the holder that setTag below stored on its first bind.
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            mViewHoder.dev.setText(getItem(position)[0] + "----");
            mViewHoder.operation.setText(getItem(position)[1]);
            mViewHoder.delay.setText(getItem(position)[2] + "s");
            convertView.setTag(mViewHoder);
            return convertView;
        }
    }
}
