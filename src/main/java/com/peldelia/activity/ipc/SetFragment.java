/*
 * Shows a settings panel for a player and passes each choice to the host activity, which must
 * implement PlaySetPortrait and is picked up in onAttach. The settings are night vision,
 * definition, mirroring, brightness, contrast, motion alarm and alarm level. Button highlights
 * come only from the host's getters: they are painted when the view is created and each time the
 * fragment is shown again after being hidden. Click handlers only forward the choice and never
 * repaint. The host must call the public set...Ui methods, or the fragment must be re-shown,
 * before a new choice appears lit.
 */
package com.peldelia.activity.ipc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;

public class SetFragment extends Fragment {
    /**
     * Host callback, assigned only when the attaching context implements PlaySetPortrait. Every
     * click handler and setUIByParams dereference it without a check, so a host that doesn't
     * implement the interface leaves it null and they fail with NullPointerException.
     */
    private PlaySetPortrait playSetPortrait;

    /**
     * Mirror axes are 1 and 2, so their sum 3 means both axes and 0 means none; setMirrorUi relies
     * on this. These values share no meaning with the level constants, even though 3 also equals
     * HIGH.
     */
    public static final int VERTICALLY = 1;
    public static final int HORIZONTAL = 2;

    /**
     * Levels shared by definition, brightness, contrast and alarm level, sent to the host and read
     * back from its getters.
     */
    public static final int HIGH = 3;
    public static final int MIDDLE = 4;
    public static final int LOW = 5;


    /**
     * Each group of text views acts like radio buttons: the lit one has the frame_green_circle_on
     * background and the rest have frame_green_circle_off.
     */
    @BindView(R.id.play_set_night_vision_on)
    TextView bottomSetNightOn;
    @BindView(R.id.play_set_night_vision_off)
    TextView bottomSetNightOff;

    /**
     * The extreme-speed button stands for LOW and the general button for MIDDLE, as definition()
     * and setDefinitionUi show.
     */
    @BindView(R.id.play_set_definition_high)
    TextView bottomSetDefinitionHight;
    @BindView(R.id.play_set_definition_extreme_speed)
    TextView bottomSetDefinitionExtremeSpeed;
    @BindView(R.id.play_set_definition_general)
    TextView bottomSetdDefinitionGeneral;


    @BindView(R.id.play_set_mirror_horizontal)
    TextView bottomMirrorHorizontal;
    @BindView(R.id.play_set_mirror_vertically)
    TextView bottomMirrorVertically;

    @BindView(R.id.play_set_brightness_high)
    TextView bottomBrightnessHigh;
    @BindView(R.id.play_set_brightness_middle)
    TextView bottomBrightnessMiddle;
    @BindView(R.id.play_set_brightness_low)
    TextView bottomBrightnessLow;

    @BindView(R.id.play_set_contrast_ratio_high)
    TextView bottomContrastRatioHigh;
    @BindView(R.id.play_set_contrast_ratio_middle)
    TextView bottomContrastRatioMiddle;
    @BindView(R.id.play_set_contrast_ratio_low)
    TextView bottomContrastRatioLow;

    @BindView(R.id.play_set_move_alarm_on)
    TextView bottomMoveAlarmOn;
    @BindView(R.id.play_set_move_alarm_off)
    TextView bottomMoveAlarmOff;

    /**
     * Label and row holding the alarm-level buttons; setMoveAlarmUi shows them only while the
     * motion alarm is on.
     */
    @BindView(R.id.play_set_move_level_name)
    TextView moveAlarmLevelName;
    @BindView(R.id.move_alarm_name_ll)
    LinearLayout moveAlarmLevelLl;

    @BindView(R.id.play_set_move_alarm_high)
    TextView moveAlarmHigh;
    @BindView(R.id.play_set_move_alarm_middle)
    TextView moveAlarmMiddle;
    @BindView(R.id.play_set_move_alarm_low)
    TextView moveAlarmLow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.bottom_portrait_set_ll, container, false);
        // Binding must happen before initView, because every setter writes to the bound fields and
        // would hit null views otherwise.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Called when a transaction shows or hides this fragment, not for its first display, which
     * onCreateView handles. The host may have changed its values while the panel was hidden, so
     * they are read again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setUIByParams();
        }
    }

    /**
     * Pulls every value from the host and repaints all groups in one pass.
     */
    private void setUIByParams() {
        setNightModelUi(playSetPortrait.getNightVisionFlag());
        setDefinitionUi(playSetPortrait.getDefinitionFlag());
        setMirrorUi(playSetPortrait.getMirrorFlag());
        setBrightnessUi(playSetPortrait.getBrightnessFlag());
        setContrastRatioUi(playSetPortrait.getContrastRatioFlag());
        // The alarm switch also sets the visibility of the level row, which the next line paints.
        setMoveAlarmUi(playSetPortrait.getMoveAlarm());
        setMoveAlarmLevelUi(playSetPortrait.getMoveAlarmLevel());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves the host reference unset.
        if (context instanceof PlaySetPortrait) {
            playSetPortrait = (PlaySetPortrait) context;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the host reference so the fragment no longer holds the activity; handlers must not
        // run after this point.
        playSetPortrait = null;
        super.onDestroy();
    }

    private void initView() {
        setUIByParams();
    }


    @OnClick({R.id.play_set_night_vision_on, R.id.play_set_night_vision_off})
    public void nightVision(View view) {
        // true only for the on button; any other id in the click list sends false.
        playSetPortrait.nightVision(view.getId() == R.id.play_set_night_vision_on);
    }

    @OnClick({R.id.play_set_definition_high, R.id.play_set_definition_extreme_speed, R.id.play_set_definition_general})
    public void definition(View view) {
        // HIGH is the fallback if an id matches no case. For example, the extreme-speed button
        // sends LOW (5) to the host.
        int level = HIGH;
        switch (view.getId()) {
            case R.id.play_set_definition_high:
                level = HIGH;
                break;
            case R.id.play_set_definition_extreme_speed:
                level = LOW;
                break;
            case R.id.play_set_definition_general:
                level = MIDDLE;
                break;
        }
        playSetPortrait.definition(level);
    }

    @OnClick({R.id.play_set_mirror_horizontal, R.id.play_set_mirror_vertically})
    public void mirror(View view) {
        // Only one axis (1 or 2) is ever sent; the host decides how it combines with the current
        // state, and setMirrorUi can show 0 to 3.
        switch (view.getId()) {
            case R.id.play_set_mirror_horizontal:
                playSetPortrait.mirror(HORIZONTAL);
                break;
            case R.id.play_set_mirror_vertically:
                playSetPortrait.mirror(VERTICALLY);
                break;
        }
    }

    @OnClick({R.id.play_set_brightness_high, R.id.play_set_brightness_low, R.id.play_set_brightness_middle})
    public void brightness(View view) {
        // Same mapping as definition, but the low button sends LOW directly: high → 3, middle → 4,
        // low → 5.
        int level = HIGH;
        switch (view.getId()) {
            case R.id.play_set_brightness_high:
                level = HIGH;
                break;
            case R.id.play_set_brightness_low:
                level = LOW;
                break;
            case R.id.play_set_brightness_middle:
                level = MIDDLE;
                break;
        }
        playSetPortrait.brightness(level);
    }

    @OnClick({R.id.play_set_contrast_ratio_high, R.id.play_set_contrast_ratio_low, R.id.play_set_contrast_ratio_middle})
    public void contrastRatio(View view) {
        // high → 3, middle → 4, low → 5; HIGH is the fallback for an unmatched id.
        int level = HIGH;
        switch (view.getId()) {
            case R.id.play_set_contrast_ratio_high:
                level = HIGH;
                break;
            case R.id.play_set_contrast_ratio_low:
                level = LOW;
                break;
            case R.id.play_set_contrast_ratio_middle:
                level = MIDDLE;
                break;
        }
        playSetPortrait.contrastRatio(level);
    }

    @OnClick({R.id.play_set_move_alarm_on, R.id.play_set_move_alarm_off})
    public void moveAlarm(View view) {
        // true only for the on button; the host decides whether the level row should appear and
        // reports it back through getMoveAlarm.
        playSetPortrait.moveAlarm(view.getId() == R.id.play_set_move_alarm_on);
    }

    @OnClick({R.id.play_set_move_alarm_high, R.id.play_set_move_alarm_low, R.id.play_set_move_alarm_middle})
    public void moveAlarmLevel(View view) {
        // Sends the level through the host's setMoveAlarmLevel; the highlight changes only when
        // setMoveAlarmLevelUi runs.
        int level = HIGH;
        switch (view.getId()) {
            case R.id.play_set_move_alarm_high:
                level = HIGH;
                break;
            case R.id.play_set_move_alarm_low:
                level = LOW;
                break;
            case R.id.play_set_move_alarm_middle:
                level = MIDDLE;
                break;
        }
        playSetPortrait.setMoveAlarmLevel(level);
    }

    @OnClick(R.id.play_set_ll_del)
    public void setDel() {
        // Forwards the delete tap to the host with no arguments.
        playSetPortrait.del();
    }

    /**
     * Both views are set on every call, so exactly one of on and off is lit.
     */
    public void setNightModelUi(boolean nightVisionFlag) {
        if (nightVisionFlag) {
            bottomSetNightOn.setBackgroundResource(R.drawable.frame_green_circle_on);
            bottomSetNightOff.setBackgroundResource(R.drawable.frame_green_circle_off);
        } else {
            bottomSetNightOff.setBackgroundResource(R.drawable.frame_green_circle_on);
            bottomSetNightOn.setBackgroundResource(R.drawable.frame_green_circle_off);
        }
    }

    /**
     * Each case sets all three buttons so that exactly one stays lit. A value outside HIGH,
     * MIDDLE and LOW leaves the previous highlight unchanged. The brightness, contrast and
     * alarm-level setters follow the same rule.
     */
    public void setDefinitionUi(int definitionFlag) {
        switch (definitionFlag) {
            case HIGH:
                bottomSetDefinitionHight.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomSetDefinitionExtremeSpeed.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomSetdDefinitionGeneral.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case MIDDLE:
                bottomSetDefinitionHight.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomSetDefinitionExtremeSpeed.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomSetdDefinitionGeneral.setBackgroundResource(R.drawable.frame_green_circle_on);
                break;
            case LOW:
                bottomSetDefinitionHight.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomSetDefinitionExtremeSpeed.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomSetdDefinitionGeneral.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
        }
    }

    /**
     * 0 clears both buttons, 1 lights only vertical, 2 lights only horizontal, and 3 (VERTICALLY +
     * HORIZONTAL) lights both. Any other value leaves the current highlights as they were.
     */
    public void setMirrorUi(int mirrorFlag) {
        switch (mirrorFlag) {
            case 0:
                bottomMirrorHorizontal.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomMirrorVertically.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case VERTICALLY://ud
                bottomMirrorVertically.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomMirrorHorizontal.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case HORIZONTAL://lr
                bottomMirrorHorizontal.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomMirrorVertically.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case VERTICALLY + HORIZONTAL:
                bottomMirrorHorizontal.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomMirrorVertically.setBackgroundResource(R.drawable.frame_green_circle_on);
                break;
        }
    }

    /**
     * HIGH, MIDDLE and LOW each light only the matching button.
     */
    public void setBrightnessUi(int brightnessFlag) {
        switch (brightnessFlag) {
            case HIGH:
                bottomBrightnessHigh.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomBrightnessMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomBrightnessLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case MIDDLE:
                bottomBrightnessHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomBrightnessMiddle.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomBrightnessLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case LOW:
                bottomBrightnessHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomBrightnessMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomBrightnessLow.setBackgroundResource(R.drawable.frame_green_circle_on);
                break;
        }
    }

    /**
     * Same three-way rule as brightness, applied to the contrast buttons.
     */
    public void setContrastRatioUi(int contrastRatioFlag) {
        switch (contrastRatioFlag) {
            case HIGH:
                bottomContrastRatioHigh.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomContrastRatioMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomContrastRatioLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case MIDDLE:
                bottomContrastRatioHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomContrastRatioMiddle.setBackgroundResource(R.drawable.frame_green_circle_on);
                bottomContrastRatioLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case LOW:
                bottomContrastRatioHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomContrastRatioMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                bottomContrastRatioLow.setBackgroundResource(R.drawable.frame_green_circle_on);
                break;
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden level row takes no space. The level buttons keep
     * their backgrounds and appear unchanged when the alarm is switched on again.
     */
    public void setMoveAlarmUi(boolean on) {
        if (on) {
            bottomMoveAlarmOn.setBackgroundResource(R.drawable.frame_green_circle_on);
            bottomMoveAlarmOff.setBackgroundResource(R.drawable.frame_green_circle_off);
            moveAlarmLevelName.setVisibility(View.VISIBLE);
            moveAlarmLevelLl.setVisibility(View.VISIBLE);
        } else {
            bottomMoveAlarmOn.setBackgroundResource(R.drawable.frame_green_circle_off);
            bottomMoveAlarmOff.setBackgroundResource(R.drawable.frame_green_circle_on);
            moveAlarmLevelName.setVisibility(View.GONE);
            moveAlarmLevelLl.setVisibility(View.GONE);
        }
    }

    /**
     * HIGH, MIDDLE and LOW each light only the matching button.
     */
    public void setMoveAlarmLevelUi(int level) {
        switch (level) {
            case HIGH:
                moveAlarmLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                moveAlarmMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                moveAlarmHigh.setBackgroundResource(R.drawable.frame_green_circle_on);
                break;
            case MIDDLE:
                moveAlarmLow.setBackgroundResource(R.drawable.frame_green_circle_off);
                moveAlarmMiddle.setBackgroundResource(R.drawable.frame_green_circle_on);
                moveAlarmHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
            case LOW:
                moveAlarmLow.setBackgroundResource(R.drawable.frame_green_circle_on);
                moveAlarmMiddle.setBackgroundResource(R.drawable.frame_green_circle_off);
                moveAlarmHigh.setBackgroundResource(R.drawable.frame_green_circle_off);
                break;
        }
    }

    /**
     * Contract the host activity must meet. The first eight methods receive user choices, and the
     * getters supply the state that setUIByParams paints. Level getters should return HIGH, MIDDLE
     * or LOW, and getMirrorFlag should return 0 to 3; other values leave the highlights as they
     * were.
     */
    public interface PlaySetPortrait {
        void nightVision(boolean open);

        void definition(int definitionFlag);

        void mirror(int mirrorFlag);

        void brightness(int flag);

        void contrastRatio(int flag);

        void moveAlarm(boolean open);

        void setMoveAlarmLevel(int level);

        void del();

        /**
         * The getters are read together whenever the view is created or the fragment is shown
         * again, so they should reflect the latest values.
         */
        boolean getNightVisionFlag();

        int getDefinitionFlag();

        int getMirrorFlag();

        int getBrightnessFlag();

        int getContrastRatioFlag();

        boolean getMoveAlarm();


        int getMoveAlarmLevel();
    }

}
