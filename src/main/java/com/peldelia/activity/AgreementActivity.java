/*
 * Shows the user agreement. Tapping agree finishes with result code 111 and an "isAgree" extra set
 * to true, while back finishes without setting a result.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity{

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.agree_btn)
    private Button btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        theme.setText(R.string.user_agreement_title);
    }

    @Event({R.id.press_back,R.id.agree_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.agree_btn:
                Intent intent = new Intent();
                intent.putExtra("isAgree",true);
                // Result code 111 with isAgree true is the only outcome here that tells the caller
                // the agreement was accepted.
                setResult(111,intent);
                finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Replaces the content with an empty layout before the base class tears the activity down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
