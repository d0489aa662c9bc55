/*
 * Shows release notes as a list, building one VersionIntro per entry of the version_array string
 * resource and handing them to a VersionListAdapter on the ListView; back simply closes the
 * screen.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.abourtPageAdapter.VersionListAdapter;
import com.peldelia.bean.VersionIntro;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_webview)
public class FunctionIntrWebviewActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.version_list)
    private ListView listView;
    private VersionListAdapter adapter;
    private ArrayList<VersionIntro> list = new ArrayList<VersionIntro>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.update_information);
        adapter = new VersionListAdapter(this);
        listView.setAdapter(adapter);
        String[] version_array = getResources().getStringArray(R.array.version_array);
        for (String ver : version_array) {
            // Each entry is split at its first newline. The part before it becomes the name and
            // the rest becomes the content, so "2.1\nFixes\nMore" gives the name "2.1" and the
            // content "Fixes\nMore". An entry with no newline makes indexOf return -1, and
            // substring(0, -1) then throws.
            String name = ver.substring(0, ver.indexOf("\n"));
            String content = ver.substring(ver.indexOf("\n") + 1);
            VersionIntro intro = new VersionIntro();
            intro.setName(name);
            intro.setConternt(content);
            list.add(intro);
        }
        // The adapter receives the whole list once, after the loop, and is then told to redraw.
        adapter.clearAndAddAll(list);
        adapter.notifyDataSetChanged();
    }

    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }
}
