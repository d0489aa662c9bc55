/*
 * Button that carries a set of command values alongside its text: name, control, query and back
 * strings plus an integer delay. The fields are plain storage behind getters and setters; nothing
 * in the class reads them, sends them or fills them from XML attributes, so they must be set in
 * code. The constructors only pass through to AppCompatButton.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 扩展AppCompatButton按钮元素，增加指令信息
 */

public class BwCmdButton extends AppCompatButton {
    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    private String cmdName;

    public String getCmdControl() {
        return cmdControl;
    }

    public void setCmdControl(String cmdControl) {
        this.cmdControl = cmdControl;
    }

    private String cmdControl;

    public String getCmdQuery() {
        return cmdQuery;
    }

    public void setCmdQuery(String cmdQuery) {
        this.cmdQuery = cmdQuery;
    }

    public String getCmdBack() {
        return cmdBack;
    }

    public void setCmdBack(String cmdBack) {
        this.cmdBack = cmdBack;
    }

    private String cmdQuery;
    private String cmdBack;

    public int getCmdDelay() {
        return cmdDelay;
    }

    public void setCmdDelay(int cmdDelay) {
        this.cmdDelay = cmdDelay;
    }

    /**
     * Stays 0 until setCmdDelay is called, while the string fields stay null.
     */
    private int cmdDelay;

    public BwCmdButton(Context context) {
        super(context);
    }

    public BwCmdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BwCmdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
