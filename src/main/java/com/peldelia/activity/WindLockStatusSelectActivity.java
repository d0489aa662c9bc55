/*
 * Lets the user set an on/off state and a level for one device, then hands the edited status back
 * to the caller. init reads a status holder (scene, timer or linkage), a device and a position
 * from the intent. It shows the stored JSON status on the toggle label and slider, then wires the
 * controls. Releasing the slider or tapping the toggle rebuilds a JSON string and stores it in the
 * active holder at once; both read and update the shared isOpen and progress fields. Confirm
 * returns the holder under "instruct" together with the position.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.widget.NumberSeekBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_windlock_status_select)
public class WindLockStatusSelectActivity extends BaseActivity {

    public static final int REQUEST_CODE_STATUS_SELECT = 2001;
    /**
     * Result code set on confirm; the caller receives the edited holder under "instruct" and the
     * position under "pos".
     */
    public static final int RESULT_CODE_STATUS_SELECT = 2002;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    private SceneModelContent content;
    private TimerModelContent timerContent;
    private boolean isScene = false;
    private boolean isTimer = false;
    private boolean isLink = false;
    private DeviceModel device;
    /**
     * Taken from the "pos" extra (default -1) and returned unchanged on confirm.
     */
    private int position ;

    private LinkageModelLink linkContent;
    @ViewInject(R.id.close)
    private TextView onOff;
    /**
     * Mirrors the toggle label: set from the stored "state", flipped by the toggle, and set by a
     * slider release (level above 0 means on).
     */
    private boolean isOpen;

    private String state;
    @ViewInject(R.id.dis_seek_bar)
    private NumberSeekBar seekBar;
    /**
     * Last known level; -1 means none is known, and the toggle then writes only "state".
     */
    private int progress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before init(), which uses onOff, seekBar,
        // theme and the buttons.
        x.view().inject(this);
        init();

    }

    private void init() {
        // device_status is taken from the last present extra in the order scene, timer, link.
        // Every write below goes to the first flagged holder in that same order.
        String device_status="";
        content = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
        if (content != null) {
            isScene = true;
            device_status = content.getDevice_status();
        }
        timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
        if (timerContent != null) {
            isTimer = true;
            device_status = timerContent.getDevice_status();
        }
        linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
        if (linkContent != null) {
            isLink = true;
            device_status = linkContent.getDevice_status();
        }
        device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        position = getIntent().getIntExtra("pos", -1);

        try {
            if(device_status==null||device_status.equals("")){
                // no stored status yet: default to off
                onOff.setText(R.string.close);
                isOpen = false;
                JSONObject object = new JSONObject();
                try {
                    object.put("state", "off");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String s;
                s = object.toString();
                // Only the flagged holder gets the default, so confirming without touching
                // anything still returns an explicit off state.
                if (isScene) {
                    content.setDevice_status(s);
                } else if (isTimer) {
                    timerContent.setDevice_status(s);
                } else if (isLink) {
                    linkContent.setDevice_status(s);
                }
            } else {
                // A malformed string throws here, and the outer catch leaves isOpen false,
                // progress -1 and the label unset.
                JSONObject json = new JSONObject(device_status);
                if (!json.isNull("state")) {
                    // Any value other than "on" counts as off, so "OFF" or "1" shows as closed.
                    if(json.getString("state").equals("on")) {
                        onOff.setText(R.string.open);
                        isOpen = true;
                    }else{
                        onOff.setText(R.string.close);
                        isOpen = false;
                    }
                }else{
                    // With no "state" key the label keeps its layout text and isOpen stays false,
                    // so the first toggle tap writes "on".
                    state = null;
                }
                if(!json.isNull("level")){
                    int pos = json.getInt("level");
                    // A programmatic setProgress does not fire onStopTrackingTouch, so loading a
                    // level writes nothing back.
                    seekBar.setProgress(pos);
                    progress = pos;
                }else{
                    progress = -1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Title is the device name followed by the command-control string.
        theme.setText(device.getDevice_name() + getString(R.string.title_cmd_control));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is handled, so dragging writes one status when the finger
                // lifts, not one per step.
                int pos = seekBar.getProgress();
                progress = pos;
                // The slider drives the on/off state: a release at 0 turns it off, and any higher
                // level turns it on.
                if (seekBar.getProgress() > 0) {
                    onOff.setText(R.string.open);
                    isOpen = true;
                } else if (seekBar.getProgress() == 0) {
                    isOpen = false;
                    onOff.setText(R.string.close);

                }

                // For example, a release at 40 yields {"state":"on","level":40}, which replaces
                // the whole stored status.
                JSONObject object = new JSONObject();
                try {
                    if(isOpen){
                        object.put("state", "on");
                    }else{
                        object.put("state", "off");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    object.put("level", pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String s;
                s = object.toString();
                if (isScene) {
                    content.setDevice_status(s);
                } else if (isTimer) {
                    timerContent.setDevice_status(s);
                } else if (isLink) {
                    linkContent.setDevice_status(s);
                }
            }
        });



        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call is made here, unlike confirm.
                finishActivity();
            }
        });

        onOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle writes "state" and keeps any known level in the status, and the
                // slider is left where it was.
                JSONObject object = new JSONObject();
                // For example, with progress 30 and isOpen true, a tap stores
                // {"level":30,"state":"off"}. With progress -1 it stores only {"state":"off"}.
                if (progress >= 0) {
                    try {
                        object.put("level", progress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The toggle flips isOpen but leaves progress as it was, so a level above 0 can be
                // stored alongside "off".
                if (isOpen) {
                    isOpen = false;
                    try {
                        object.put("state", "off");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s;
                    s = object.toString();
                    if (isScene) {
                        content.setDevice_status(s);
                    } else if (isTimer) {
                        timerContent.setDevice_status(s);
                    } else if (isLink) {
                        linkContent.setDevice_status(s);
                    }
                    state = "off";
                    onOff.setText(R.string.close);
                } else {
                    try {
                        object.put("state", "on");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s;
                    s = object.toString();
                    if (isScene) {
                        content.setDevice_status(s);
                    } else if (isTimer) {
                        timerContent.setDevice_status(s);
                    } else if (isLink) {
                        linkContent.setDevice_status(s);
                    }
                    state = "on";
                    onOff.setText(R.string.open);
                    isOpen = true;
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If none of the three holders was supplied, the intent carries only "pos".
                if (isScene) {
                    intent.putExtra("instruct", content);
                } else if (isTimer) {
                    intent.putExtra("instruct", timerContent);
                } else if (isLink) {
                    intent.putExtra("instruct", linkContent);
                }
                intent.putExtra("pos", position) ;
                // The holder already holds the latest status because every control writes to it
                // immediately, so nothing is rebuilt here.
                setResult(RESULT_CODE_STATUS_SELECT, intent);
                finishActivity();
            }
        });


    }


    @Override
    protected void onDestroy() {
        // Swaps in the view_null layout before the base onDestroy runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
