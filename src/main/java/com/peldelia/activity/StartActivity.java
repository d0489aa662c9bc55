package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldelia.R;

/**
 * The welcome page GuideActivity shows on the first start after an install or update; it leads to
 * the login screen.
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_start);
        findViewById(R.id.old_start_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, LoginActivity.class));
                finishActivity();
            }
        });
    }
}
