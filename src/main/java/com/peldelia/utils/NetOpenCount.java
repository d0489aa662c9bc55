package com.peldelia.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.peldelia.R;

public class NetOpenCount extends CountDownTimer {
    /**
     * One shared timer. After the first call, getInstance ignores its arguments until uninit
     * clears the field.
     */
    public static NetOpenCount openCount=null;

    /**
     * 清除单例
     */
    public void uninit(){
        // Only drops the reference. A running countdown keeps ticking.
        openCount=null;
    }
    /**
     * 单例模式
     * @param tt
     * @param millisInFuture
     * @param countDownInterval
     * @return
     */
    public static NetOpenCount getInstance( TextView tt, long millisInFuture, long countDownInterval){
        if (openCount==null){
            openCount=new NetOpenCount(tt,millisInFuture,countDownInterval);
        }
        return openCount;
    }
    private TextView tt;
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    private NetOpenCount(TextView tt, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tt=tt;
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the original label is restored and the view is re-enabled.
        tt.setText(R.string.start_access_net);
        tt.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is shown in whole seconds, truncated: 59500 ms shows "59S".
        tt.setText(millisUntilFinished / 1000 + "S");
    }
}
