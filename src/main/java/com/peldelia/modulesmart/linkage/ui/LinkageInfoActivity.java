/*
 * Plain activity that only inflates the linkage info layout; it has no presenter, listeners or
 * data loading.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.peldelia.modulesmart.R;

public class LinkageInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_linkage_info);
    }
}
