/*
 * Sets the threshold value for one linkage condition. The "item" extra chooses the seek bar range,
 * the unit label and the JSON key. The value label follows the bar as it is dragged or stepped
 * with the minus and plus buttons. Confirm parses the label, scales it to an integer, stores it as
 * a one-key JSON object in the condition's device status and returns the condition with result
 * code 0x5c.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.LinkageModelOrigin;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:设置触发条件数值
 */
@ContentView(R.layout.activity_origin_set)
public class OriginSetActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.seek_bar)
    private DiscreteSeekBar seekBar;
    @ViewInject(R.id.press_value)
    private TextView value;
    @ViewInject(R.id.point)
    private TextView point;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.txt_div)
    private TextView div;
    @ViewInject(R.id.txt_add)
    private TextView add;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    private LinkageModelOrigin originContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();

    }
/**
 * JSON key for the saved value. It stays empty if "item" matches none of the four labels.
 */
String type="";
    private void init() {

        String item = getIntent().getStringExtra("item");
        originContent=(LinkageModelOrigin) getIntent().getSerializableExtra("originContent");
        if (item.equals(getString(R.string.temperature))) {
            theme.setText(getString(R.string.title_trigger_condition) + "-" + getString(R.string.temperature));
            // Temperature runs from -10 to 50 °C, while humidity, PM2.5 and formaldehyde use 0 to
            // 100.
            seekBar.setMin(-10);
            seekBar.setMax(50);
            seekBar.setIndicatorFormatter("%d");
            value.setText("" + seekBar.getProgress());
            point.setText("°C");
            type="temp";
        } else if (item.equals(getString(R.string.humidity))) {
            theme.setText(getString(R.string.title_trigger_condition) + "-" + getString(R.string.humidity));
            seekBar.setMin(0);
            seekBar.setMax(100);
            seekBar.setIndicatorFormatter("%d");
            value.setText("" + seekBar.getProgress());
            point.setText("%");
            type="hum";
        } else if (item.equals("PM2.5")) {
            theme.setText(getString(R.string.title_trigger_condition) + "-" + "PM2.5");
            seekBar.setMin(0);
            seekBar.setMax(100);
            seekBar.setIndicatorFormatter("%d");
            value.setText("" + seekBar.getProgress());
            point.setText("ug");
            type="pm25";

        } else if (item.equals(getString(R.string.formaldehyde))) {
            // Formaldehyde progress counts hundredths, so 0 to 100 is shown as 0.0 to 1.0 once the
            // bar moves.
            theme.setText(getString(R.string.title_trigger_condition) + "-" + getString(R.string.formaldehyde));
            seekBar.setMin(0);
            seekBar.setMax(100);

            value.setText("" + seekBar.getProgress());
            point.setText("mg");

            type="hcho";
        }
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int values, boolean fromUser) {
                // 甲醛数值以两位小数显示
                if (item.equals(getString(R.string.formaldehyde))) {
                    // The indicator text is rebuilt on each change. For example, progress 25 shows
                    // "0.25" on the indicator and 0.25 in the label.
                    String str = String.format("%.2f %n", seekBar.getProgress() * 0.01);
                    seekBar.setIndicatorFormatter(str);
                    value.setText("" + seekBar.getProgress() * 1.0 / 100);
                } else {
                    value.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the bar by one progress step: one unit of the shown label, or
                // 0.01 for formaldehyde.
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });

    }

    @Event(value = {R.id.btn_confirm, R.id.press_back})
    private void onClick(View v) throws JSONException {
        switch (v.getId()) {
            case R.id.btn_confirm:
                JSONObject json = new JSONObject();
                // The saved value is parsed back from the label. It is then scaled and rounded
                // to an int: temperature "23" gives 2300, PM2.5 "80" gives 800, formaldehyde
                // "0.25" gives 25.
                Double d = Double.parseDouble(value.getText().toString());
                int data;
                if (type.equals("pm25")) {
                    data = (int) Math.round(d * 10);
                } else {
                    data = (int) Math.round(d * 100);
                }
                // The object holds one key, the type, with the scaled value. For example, humidity
                // 45 gives {"hum":4500}.
                json.put(type, data);
                Intent intent = new Intent();
                // Any previous device status on the condition is replaced, not merged.
                originContent.setDevice_status(json.toString());
                intent.putExtra("originContent", originContent);
                // 0x5c is the code that OriginChioceActivity checks before passing the result on.
                setResult(0x5c, intent);
                finishActivity();
                break;
            case R.id.press_back:
                finishActivity();
                break;

        }
    }
    @Override
    protected void onDestroy() {
        // An empty layout is swapped in before the activity is torn down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
