/*
 * Binds the alarm mode screen's views into the activity's fields, routes clicks from seven views
 * through one debounced listener to onViewClicked, and nulls the fields again on unbind.
 */
package com.peldelia.product.cateye.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

/**
 * ButterKnife binding of the alarm mode screen: its labels, the switch and the overlay, and the
 * rows' clicks to onViewClicked.
 */
public class CE200NEditAlarmModeActivity_ViewBinding implements Unbinder {
  /**
   * Each id here gets the same listener, so a new clickable row only needs its id added. A missing
   * id makes the constructor throw.
   */
  private static final int[] CLICKS = {R.id.cb_alarm, R.id.linear_pirTime, R.id.ll_pir_mode, R.id.vShadow,
      R.id.linear_alarm_tone, R.id.linear_alarm_vol, R.id.linear_stay_time};

  private CE200NEditAlarmModeActivity target;

  public CE200NEditAlarmModeActivity_ViewBinding(CE200NEditAlarmModeActivity target) {
    // Lookups start at the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public CE200NEditAlarmModeActivity_ViewBinding(final CE200NEditAlarmModeActivity target, View source) {
    this.target = target;
    target.menuHint = Utils.findRequiredViewAsType(source, R.id.menu_hint, "field 'menuHint'", TextView.class);
    target.tvPirStatus = Utils.findRequiredViewAsType(source, R.id.pir_status, "field 'tvPirStatus'", TextView.class);
    target.cbAlarm = Utils.findRequiredViewAsType(source, R.id.cb_alarm, "field 'cbAlarm'", CheckBox.class);
    target.tvPirTime = Utils.findRequiredViewAsType(source, R.id.tv_pirTime, "field 'tvPirTime'", TextView.class);
    target.tvPirMode = Utils.findRequiredViewAsType(source, R.id.tv_pirMode, "field 'tvPirMode'", TextView.class);
    target.tvPirRingtone = Utils.findRequiredViewAsType(source, R.id.tv_pirRingtone, "field 'tvPirRingtone'", TextView.class);
    // vShadow is bound as a plain View. Because it is also in CLICKS, taps on the overlay reach
    // onViewClicked as well.
    target.vShadow = Utils.findRequiredView(source, R.id.vShadow, "field 'vShadow'");
    target.tvAlarmVol = Utils.findRequiredViewAsType(source, R.id.tv_alarm_vol, "field 'tvAlarmVol'", TextView.class);
    target.tvStayTime = Utils.findRequiredViewAsType(source, R.id.tv_stay_time, "field 'tvStayTime'", TextView.class);
    for (int id : CLICKS) {
      // The debouncing listener drops a click that comes right after another, so a quick double
      // tap does not run the action twice.
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    CE200NEditAlarmModeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.menuHint = null;
    target.tvPirStatus = null;
    target.cbAlarm = null;
    target.tvPirTime = null;
    target.tvPirMode = null;
    target.tvPirRingtone = null;
    target.vShadow = null;
    target.tvAlarmVol = null;
    target.tvStayTime = null;
  }
}
