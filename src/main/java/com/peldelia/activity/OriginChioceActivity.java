/*
 * Lets the user pick which reading (temperature, humidity, PM2.5 or formaldehyde) a linkage
 * condition uses. A tap opens OriginSetActivity with that label and the condition being edited.
 * When that screen returns code 0x5c, this one adds the caller's "pos" to the returned intent,
 * passes it on with code 0x5d and closes.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.linkPageAdapter.OriginChoiceListAdapter;
import com.peldelia.bean.LinkageModelOrigin;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:选择触发条件类型
 */
@ContentView(R.layout.activity_origin_chioce)
public class OriginChioceActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    private OriginChoiceListAdapter adapter;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Position given by the caller, or -1 if it is missing. It is only echoed back in the result.
     */
    private int pos;
    private LinkageModelOrigin originContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }


    private void init() {
        pos = getIntent().getIntExtra("pos", -1);
        originContent=(LinkageModelOrigin) getIntent().getSerializableExtra("originContent");
        theme.setText(R.string.title_select_condition_type);
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        adapter = new OriginChoiceListAdapter(this);
        listView.setAdapter(adapter);
        // These labels are sent as the "item" extra. OriginSetActivity chooses its range and JSON
        // key by comparing against the same strings, so the two lists must stay in step.
        String[] items={getString(R.string.temperature),getString(R.string.humidity),"PM2.5",getString(R.string.formaldehyde)};
        adapter.addAll(items);
        adapter.notifyDataSetInvalidated();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String item = adapter.getItem(position);
                Intent intent = new Intent(mCurrentActivity, OriginSetActivity.class);
                intent.putExtra("item",item );
                intent.putExtra("originContent",originContent );
                startActivityForResult(intent, 0x38);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reusing the returned intent keeps its "originContent" extra and only adds "pos" to it.
        if (requestCode == 0x38 && resultCode == 0x5c) {
            data.putExtra("pos", pos);
            setResult(0x5d, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // An empty layout is swapped in before the activity is torn down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
