/*
 * A loading dialog in the MyDialogStyle theme whose view and message TextView are built in
 * onCreate, which runs on the first show. The constructors or setMessage fix the message and its
 * visibility before that point. Once the view exists, only setMessageAfterShow changes the shown
 * text. show and dismiss print any exception instead of throwing it.
 */
package com.peldelia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldelia.R;

public class LoadingDialog extends AlertDialog {
    private int layoutResId;
    private String message =null;
    private Context context;
    private TextView tips_loading_msg;
    /**
     * Only the four-argument constructor sets this, so the other two constructors keep the message
     * hidden.
     */
    private boolean showText;

    public LoadingDialog(Context context, int layoutResId) {
        super(context, R.style.MyDialogStyle);
        this.layoutResId = layoutResId;
        this.context=context;
    }
    public LoadingDialog(Context context, int layoutResId,String text) {
        super(context, R.style.MyDialogStyle);
        this.layoutResId = layoutResId;
        this.context=context;
        message=text;
    }
    public LoadingDialog(Context context, int layoutResId,String text,boolean showText) {
        super(context, R.style.MyDialogStyle);
        this.layoutResId = layoutResId;
        this.context=context;
        this.showText=showText;
        message=text;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageAfterShow(String message){
        this.message = message;
        // Before onCreate the TextView is still null, so the text is only stored and picked up
        // when the view is built.
        if(tips_loading_msg !=null){
            tips_loading_msg.setText(this.message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.view_tips_loading, null);
        setContentView(view);
        tips_loading_msg = (TextView) view.findViewById(R.id.tips_loading_msg);
        // Uses the message stored so far; later changes need setMessageAfterShow.
        tips_loading_msg.setText(message);
        if (showText){
            tips_loading_msg.setVisibility(View.VISIBLE);
        }else {
            tips_loading_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
