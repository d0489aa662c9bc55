/*
 * Shows one camera's image and alarm settings as segmented tabs and sends each tab change to the
 * presenter with the uid from the arguments. Device values arrive through onCameraStreamInfo and
 * onMotionAlarmInfo, are mapped to tab positions, and are fetched again each time the fragment is
 * shown after being hidden. The index fields hold the last positions known to be applied:
 * onSettingCallback copies the current tabs into them, while onParamSetFailed and onRequestTimeout
 * move the tabs back to them. Definition, brightness and contrast use device values that differ
 * from tab positions, and these are translated both ways here.
 */
package com.peldelia.product.camera.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraSetContract;
import com.peldelia.product.camera.ptr.CameraSetPtr;

/**
 * 摄像机设置 Fragment
 */
public class CameraSetFragment extends BaseMvpFragment<CameraSetContract.Ptr> implements CameraSetContract.View {
    private SegmentTabLayout mSegNight;
    private SegmentTabLayout mSegDefinition;
    private SegmentTabLayout mSegMirror;
    private SegmentTabLayout mSegBrightness;
    private SegmentTabLayout mSegContrast;
    private SegmentTabLayout mSegMotion;
    /**
     * Tab labels; each entry's array index is the tab position that the listeners and parse
     * methods translate.
     */
    private String[] optionsNight = {"关闭", "开启"};
    private String[] optionDefinition = {"低", "中", "高"};
    private String[] optionMirror = {"正常", "上下", "左右", "对称"};
    private String[] optionBrightness = {"低", "中", "高"};
    private String[] optionContrast = {"低", "中", "高"};
    private String[] optionMotion = {"关闭", "开启"};
    /**
     * Last confirmed tab positions, which resetValue uses to undo a failed change; definition,
     * brightness and contrast start on the middle tab until real values arrive.
     */
    private int indexNight = 0;
    private int indexDefinition = 1;
    private int indexFlip = 0;
    private int indexBrightness = 1;
    private int indexContrast = 1;
    private int indexMotion = 0;
    private String cameraUid;
    /**
     * Host activity reference, required in onAttach and cleared in onDetach.
     */
    private CameraSetInteraction setInteraction;

    public static CameraSetFragment newInstance(String cameraUid) {
        CameraSetFragment fragment = new CameraSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", cameraUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraUid stays null when the fragment is created without arguments.
        if (getArguments() != null) {
            cameraUid = getArguments().getString("cameraUid");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The slide animations apply only to open transitions; every other transit falls back to
        // the default.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_top);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected void initView(View view) {
        mSegNight = (SegmentTabLayout) findViewById(R.id.seg_night);
        mSegNight.setTabData(optionsNight);
        mSegDefinition = (SegmentTabLayout) findViewById(R.id.seg_definition);
        mSegDefinition.setTabData(optionDefinition);
        mSegMirror = (SegmentTabLayout) findViewById(R.id.seg_mirror);
        mSegMirror.setTabData(optionMirror);
        mSegBrightness = (SegmentTabLayout) findViewById(R.id.seg_brightness);
        mSegBrightness.setTabData(optionBrightness);
        mSegContrast = (SegmentTabLayout) findViewById(R.id.seg_contrast);
        mSegContrast.setTabData(optionContrast);
        mSegMotion = (SegmentTabLayout) findViewById(R.id.seg_motion);
        mSegMotion.setTabData(optionMotion);

        // 初始化获取设置数据
        mSegDefinition.setCurrentTab(indexDefinition);
        // Until replies arrive, the definition tab shows the middle option set just above; stream
        // info fills five tabs and alarm info fills the motion tab.
        getPresenter().getCameraStreamInfo(cameraUid);
        getPresenter().getAlarmInfo(cameraUid);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown refetches, so the tabs show the device's values rather than
        // positions left from an earlier visit.
        if (!hidden) {

            // 重新获取设置数据
            getPresenter().getCameraStreamInfo(cameraUid);

            getPresenter().getAlarmInfo(cameraUid);
        }
    }

    @Override
    protected void initListener() {
        mSegNight.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        // 关
                        getPresenter().setNightVision(cameraUid, false);
                        break;
                    case 1:
                        // 开
                        getPresenter().setNightVision(cameraUid, true);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mSegDefinition.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions map to device definition values in reverse: 0→4, 1→2, 2→0;
                // parseToSetDefinition undoes this mapping.
                switch (position) {
                    case 0:
                        // 流畅：小尺寸
                        getPresenter().setDefinition(cameraUid, 4);
                        break;
                    case 1:
                        // 标清：普通尺寸
                        getPresenter().setDefinition(cameraUid, 2);
                        break;
                    case 2:
                        // 高清：大尺寸
                        getPresenter().setDefinition(cameraUid, 0);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Flip passes the tab position straight through as the device value 0 to 3, matching
        // parseToSetFlip.
        mSegMirror.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 画面翻转
                getPresenter().setFlip(cameraUid, position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mSegBrightness.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Low, middle and high send 30, 128 and 255; each falls inside the matching
                // getValueLevel band, so a value read back lands on the same tab.
                int brightness = 128;
                switch (position) {
                    case 0:
                        // 低
                        brightness = 30;
                        break;
                    case 1:
                        // 中
                        brightness = 128;
                        break;
                    case 2:
                        // 高
                        brightness = 255;
                        break;
                }
                // 亮度
                getPresenter().setBrightness(cameraUid, brightness);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mSegContrast.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Uses the same 30/128/255 steps as brightness, and the values are read back
                // through getValueLevel.
                int contrast = 128;
                switch (position) {
                    case 0:
                        // 低
                        contrast = 30;
                        break;
                    case 1:
                        // 中
                        contrast = 128;
                        break;
                    case 2:
                        // 高
                        contrast = 255;
                        break;
                }
                // 对比度
                getPresenter().setContrast(cameraUid, contrast);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mSegMotion.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the motion tab sends a boolean; position 1 means on.
                boolean motionSwitch = false;
                switch (position) {
                    case 0:
                        // 关
                        motionSwitch = false;
                        break;
                    case 1:
                        // 开
                        motionSwitch = true;
                        break;
                }
                // 移动报警设置
                getPresenter().setMotionAlarm(cameraUid, motionSwitch);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CameraSetInteraction, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof CameraSetInteraction) {
            setInteraction = (CameraSetInteraction) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CameraSetInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setInteraction = null;
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_camera_set;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public CameraSetContract.Ptr bindPresenter() {
        return new CameraSetPtr(this);
    }

    @Override
    public void onCameraStreamInfo(String cUid, int night, int definition, int brightness, int contrast, int flip) {
        // Each parse step sets both the tab and its index, so the device values become the new
        // baseline that resetValue restores.
        parseToSetNightVision(night);
        parseToSetDefinition(definition);
        parseToSetBrightness(brightness);
        parseToSetContrast(contrast);
        parseToSetFlip(flip);
    }

    @Override
    public void onMotionAlarmInfo(boolean motionSwitch) {
        // true maps to tab 1 and false to tab 0, and the position is kept in indexMotion.
        if (motionSwitch) indexMotion = 1;
        else indexMotion = 0;
        mSegMotion.setCurrentTab(indexMotion);
    }

    /**
     * Device flip codes 0 to 3 map to the same tab; any other code shows normal, tab 0.
     */
    private void parseToSetFlip(int data) {
        switch (data) {
            case 0:
                // 正常
                indexFlip = 0;
                break;
            case 1:
                // 上下翻转
                indexFlip = 1;
                break;
            case 2:
                // 左右翻转
                indexFlip = 2;
                break;
            case 3:
                // 左右+上下翻转
                indexFlip = 3;
                break;
            default:
                indexFlip = 0;
                break;
        }
        mSegMirror.setCurrentTab(indexFlip);
    }

    private void parseToSetContrast(int data) {
        // Example: a device contrast of 150 is below 200 but not below 100, so it is level 1, the
        // middle tab.
        int level = getValueLevel(data);
        indexContrast = level;
        mSegContrast.setCurrentTab(indexContrast);
    }

    private void parseToSetBrightness(int data) {
        int level = getValueLevel(data);
        indexBrightness = level;
        mSegBrightness.setCurrentTab(indexBrightness);
    }

    /**
     * Reverse of the definition listener: 0→2, 2→1, 4→0; any other value, such as 1 or 3, falls
     * back to the middle tab.
     */
    private void parseToSetDefinition(int data) {
        switch (data) {
            case 0:
                // 大尺寸：高清
                indexDefinition = 2;
                break;
            case 2:
                // 普通尺寸：标清
                indexDefinition = 1;
                break;
            case 4:
                // 小尺寸：流畅
                indexDefinition = 0;
                break;
            default:
                indexDefinition = 1;
                break;
        }
        mSegDefinition.setCurrentTab(indexDefinition);
    }

    /**
     * Only 1 turns the night tab on; 0 and any unexpected value show off.
     */
    private void parseToSetNightVision(int data) {
        switch (data) {
            case 0:
                indexNight = 0;
                break;
            case 1:
                indexNight = 1;
                break;
            default:
                indexNight = 0;
                break;
        }
        mSegNight.setCurrentTab(indexNight);
    }

    /**
     * 数据重置
     */
    private void resetValue() {
        // Moves the five image tabs back to their last confirmed positions; the motion tab is left
        // as it is.
        mSegNight.setCurrentTab(indexNight);
        mSegDefinition.setCurrentTab(indexDefinition);
        mSegMirror.setCurrentTab(indexFlip);
        mSegBrightness.setCurrentTab(indexBrightness);
        mSegContrast.setCurrentTab(indexContrast);
    }

    @Override
    public void onParamSetFailed() {
        // Progress closes first, then the tabs revert, undoing the change the user just selected.
        dismissProgress(null);
        resetValue();
    }

    @Override
    public void onRequestTimeout() {
        // Base handling runs first, then the tabs go back to the last confirmed values, the same
        // as after a failed set.
        super.onRequestTimeout();
        resetValue();
    }

    @Override
    public void onParamSetting() {
        // The progress shown here while a change is sent is closed by onSettingCallback or
        // onParamSetFailed.
        loadProgress(R.string.app_in_setting);
    }

    @Override
    public void onSettingCallback() {
        // Success commits whatever the five image tabs now show as the new confirmed positions;
        // indexMotion is not updated here.
        dismissProgress(null);
        indexNight = mSegNight.getCurrentTab();
        indexDefinition = mSegDefinition.getCurrentTab();
        indexFlip = mSegMirror.getCurrentTab();
        indexBrightness = mSegBrightness.getCurrentTab();
        indexContrast = mSegContrast.getCurrentTab();
    }

    /**
     * @return 获取值的等级
     */
    private int getValueLevel(int data) {
        // Bands: below 100 gives 0, 100 to 199 gives 1, and 200 or more gives 2, with negative
        // values landing in 0. Example: 30→0, 128→1, 255→2.
        int level = 0;
        if (data < 100)
            level = 0;
        else if (data < 200)
            level = 1;
        else
            level = 2;
        return level;
    }

    /**
     * Callbacks the host activity must implement before this fragment can attach.
     */
    public interface CameraSetInteraction {
        void onNightVision(boolean isOn);

        void onDefinition(int definition);

        void onMirror(int mirror);

        void onBrightness(int brightness);

        void onContrastRatio(int crontrast);

        void onMotionDetection(boolean isOn);

        void onDetectionSensitivity(int sensitivity);
    }
}
