/*
 * Connects the views of EditHumanExistSensorParametersActivity to its fields and sends taps on
 * them to the activity's single onViewClicked method. The constructor looks up each view by id in
 * the source hierarchy, writes the typed fields into the target, and gives every clickable view a
 * debounced listener that calls target.onViewClicked with the tapped view. It keeps its own
 * references to the clickable views so that unbind can detach their listeners, then clears both
 * those references and the target's fields. Binding must happen after the activity's layout is in
 * place, and unbind may be called only once.
 */
package com.peldelia.product.human_exist_sensor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class EditHumanExistSensorParametersActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can reach the activity's fields; set to null once bindings are cleared,
   * which marks this binding as used up.
   */
  private EditHumanExistSensorParametersActivity target;

  /**
   * These View fields exist only so that unbind can remove the click listeners; the ll_* rows have
   * no matching field in the target.
   */
  private View rbStandardView;

  private View rbLocalView;

  private View tvRestoreParamsView;

  private View llSensitivityView;

  private View llDepartureDelayView;

  private View llDetectionDistanceView;

  private View llEntrySensitivityView;

  private View llEntryFiltrationTimeView;

  private View llEntryDistanceIndentationView;

  private View llDetectionShieldingDistanceView;

  private View llBlockTimeView;

  public EditHumanExistSensorParametersActivity_ViewBinding(
      EditHumanExistSensorParametersActivity target) {
    // The one-argument form uses the window's decor view as the root for lookups, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditHumanExistSensorParametersActivity_ViewBinding(
      EditHumanExistSensorParametersActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with the quoted description, if the id is
    // missing from the layout; castView throws if the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.rbStandard, "field 'rbStandard' and method 'onViewClicked'");
    target.rbStandard = Utils.castView(view, R.id.rbStandard, "field 'rbStandard'", RadioButton.class);
    rbStandardView = view;
    // Each anonymous listener captures target, so the views keep the activity reachable until
    // unbind clears the listeners; debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLocal, "field 'rbLocal' and method 'onViewClicked'");
    target.rbLocal = Utils.castView(view, R.id.rbLocal, "field 'rbLocal'", RadioButton.class);
    rbLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only read into fields and get no click listener, so nothing needs to be
    // detached for them in unbind.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    target.tvSensorStatus = Utils.findRequiredViewAsType(source, R.id.tv_sensor_status, "field 'tvSensorStatus'", TextView.class);
    target.tvIllumination = Utils.findRequiredViewAsType(source, R.id.tv_Illumination, "field 'tvIllumination'", TextView.class);
    target.tvSensitivity = Utils.findRequiredViewAsType(source, R.id.tv_sensitivity, "field 'tvSensitivity'", TextView.class);
    target.tvDepartureDelay = Utils.findRequiredViewAsType(source, R.id.tv_departure_delay, "field 'tvDepartureDelay'", TextView.class);
    target.tvDetectionDistance = Utils.findRequiredViewAsType(source, R.id.tv_detection_distance, "field 'tvDetectionDistance'", TextView.class);
    target.tvEntrySensitivity = Utils.findRequiredViewAsType(source, R.id.tv_entry_sensitivity, "field 'tvEntrySensitivity'", TextView.class);
    target.tvEntryFiltrationTime = Utils.findRequiredViewAsType(source, R.id.tv_entry_filtration_time, "field 'tvEntryFiltrationTime'", TextView.class);
    target.tvEntryDistanceIndentation = Utils.findRequiredViewAsType(source, R.id.tv_entry_distance_indentation, "field 'tvEntryDistanceIndentation'", TextView.class);
    target.tvDetectionShieldingDistance = Utils.findRequiredViewAsType(source, R.id.tv_detection_shielding_distance, "field 'tvDetectionShieldingDistance'", TextView.class);
    target.tvBlockTime = Utils.findRequiredViewAsType(source, R.id.tv_block_time, "field 'tvBlockTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_restore_params, "field 'tvRestoreParams' and method 'onViewClicked'");
    target.tvRestoreParams = Utils.castView(view, R.id.tv_restore_params, "field 'tvRestoreParams'", TextView.class);
    tvRestoreParamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The row containers are bound only for clicks; onViewClicked has to tell the rows apart by
    // the view it receives.
    view = Utils.findRequiredView(source, R.id.ll_sensitivity, "method 'onViewClicked'");
    llSensitivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_departure_delay, "method 'onViewClicked'");
    llDepartureDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_detection_distance, "method 'onViewClicked'");
    llDetectionDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_entry_sensitivity, "method 'onViewClicked'");
    llEntrySensitivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_entry_filtration_time, "method 'onViewClicked'");
    llEntryFiltrationTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_entry_distance_indentation, "method 'onViewClicked'");
    llEntryDistanceIndentationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_detection_shielding_distance, "method 'onViewClicked'");
    llDetectionShieldingDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_block_time, "method 'onViewClicked'");
    llBlockTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local first so that the target's fields can still be cleared after
    // this.target is set to null.
    EditHumanExistSensorParametersActivity target = this.target;
    // A second call to unbind fails here instead of nulling fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding views after unbinding, so any later
    // use of them in the activity will fail with null.
    target.rbStandard = null;
    target.rbLocal = null;
    target.rg = null;
    target.llStatus = null;
    target.tvSensorStatus = null;
    target.tvIllumination = null;
    target.tvSensitivity = null;
    target.tvDepartureDelay = null;
    target.tvDetectionDistance = null;
    target.tvEntrySensitivity = null;
    target.tvEntryFiltrationTime = null;
    target.tvEntryDistanceIndentation = null;
    target.tvDetectionShieldingDistance = null;
    target.tvBlockTime = null;
    target.tvRestoreParams = null;

    // Removing each listener breaks the reference from the view to the activity, and nulling the
    // stored view releases the binding's own reference.
    rbStandardView.setOnClickListener(null);
    rbStandardView = null;
    rbLocalView.setOnClickListener(null);
    rbLocalView = null;
    tvRestoreParamsView.setOnClickListener(null);
    tvRestoreParamsView = null;
    llSensitivityView.setOnClickListener(null);
    llSensitivityView = null;
    llDepartureDelayView.setOnClickListener(null);
    llDepartureDelayView = null;
    llDetectionDistanceView.setOnClickListener(null);
    llDetectionDistanceView = null;
    llEntrySensitivityView.setOnClickListener(null);
    llEntrySensitivityView = null;
    llEntryFiltrationTimeView.setOnClickListener(null);
    llEntryFiltrationTimeView = null;
    llEntryDistanceIndentationView.setOnClickListener(null);
    llEntryDistanceIndentationView = null;
    llDetectionShieldingDistanceView.setOnClickListener(null);
    llDetectionShieldingDistanceView = null;
    llBlockTimeView.setOnClickListener(null);
    llBlockTimeView = null;
  }
}
