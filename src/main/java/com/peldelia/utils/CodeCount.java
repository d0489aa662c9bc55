/*
 * Counts down on a TextView, disabled while it ticks, then restores the label.
 */
package com.peldelia.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.peldelia.R;

public class CodeCount extends CountDownTimer {
	private TextView tt;
	private Context context;

	public CodeCount(Context context, TextView tt, long millisInFuture,
			long countDownInterval) {
		// Nothing counts until the caller calls start() on this timer.
		super(millisInFuture, countDownInterval);
		this.tt = tt;
		this.context = context;
	}

	@Override
	public void onFinish() {
		// Restores the get-code label and enables the view again so it can be tapped.
		tt.setText(context.getString(R.string.get_auth_code));
		tt.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tt.setEnabled(false);
		// Integer division drops the fraction, so 59999 ms shows "59S".
		tt.setText(millisUntilFinished / 1000 + "S");   
	}
}
