/*
 * Runs the home screen's feature tour as a chain of up to four guide overlays: voice, device
 * filter, sort, then quick setting. The screen registers target views and calls init, and then
 * showGuideView starts the chain. When a shown guide is dismissed, it stores its key in the
 * "bwFunctionGuide" preferences and moves the chain to the next step. A step is passed over at
 * once if its key is already stored, its target is missing or its condition fails. All state lives
 * in one static instance shared by every caller.
 */
package com.peldelia.home.funtionguide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;

/**
 * 功能引导帮助类
 * 此类持有了activity的引用，为了不造成内存泄漏
 * 在Home页面的onDestroy方法中调用release方法
 */

public class HomeGuideHelper {

    /**
     * Created eagerly and returned by every getInstance call, so its fields outlive any single
     * activity.
     */
    private static final HomeGuideHelper HOME_GUIDE_HELPER = new HomeGuideHelper();
    private Activity activity;
    private View sort;

    private View voice;
    private View filter;
    private View quickSetting;
    /**
     * Step counter, -1 before a run. showNextGuideView pre-increments it, so 0 to 3 select voice,
     * filter, sort and quick setting, and 4 or more ends the run.
     */
    private int guideIndex = -1;
    /**
     * Set by the visible guide's onShown and cleared by its onDismiss. Every show method returns
     * false while it is true.
     */
    private boolean guideIsShow = false;
    /**
     * Gates only the sort step and is read when that step is reached, never waited for.
     */
    private boolean sceneHasGet = false;

    private HomeGuideHelper() {
    }

    public static HomeGuideHelper getInstance() {
        return HOME_GUIDE_HELPER;
    }


    /**
     * Resets no step or flag state; it only supplies the activity the guides are shown in, so it
     * must run before showGuideView.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Besides dropping references, it resets the index and flags so that a later init and
     * showGuideView start a fresh run.
     */
    public void release() {
        this.activity = null;
        sort = null;
        voice = null;
        filter = null;
        quickSetting = null;
        guideIndex = -1;
        guideIsShow = false;
        sceneHasGet = false;
    }

    public void setSceneHasGet(boolean sceneHasGet) {
        this.sceneHasGet = sceneHasGet;
    }

    public void setVoiceGuideTarget(View voice) {
        this.voice = voice;
    }

    public void setSortGuideTarget(View sort) {
        this.sort = sort;
    }

    public void setFilterGuideTarget(View filter) {
        this.filter = filter;
    }

    public void setQuickSettingGuideTarget(View quickSetting) {
        this.quickSetting = quickSetting;
    }

    public void showGuideView() {
        if (voice == null) {
            return;
        }
        // View.post defers the run to the UI thread's queue. With no voice target nothing is
        // posted, even if the other targets are set.
        voice.post(new Runnable() {
            @Override
            public void run() {
                beginShowGuideView();
            }
        });
    }

    private void beginShowGuideView() {
        // Resetting to -1 restarts each run at the voice step; steps already dismissed are then
        // passed over by their stored keys.
        guideIndex = -1;
        showNextGuideView();
    }

    private void showNextGuideView() {
        boolean isOk;
        ++guideIndex;
        switch (guideIndex) {
            case 0:
                isOk = showVoiceGuide();
                break;
            case 1:
                isOk = showFilterGuide();
                break;
            case 2:
                isOk = showSortGuide();
                break;
            case 3:
                isOk = showQuickSetGuide();
                break;
            default:
                return;
        }
        // 当前引导未显示时，继续尝试下一个引导
        if (!isOk) {
            // A step declined because another guide is on screen ends this call, and that guide
            // continues the chain from its onDismiss. The index has still advanced, so the
            // declined step is not retried in this run.
            if (guideIsShow) {
                return;
            }
            // Example: with voice already stored and the filter view hidden, steps 0 and 1 both
            // return false, so the recursion reaches sort at 2.
            showNextGuideView();
        }
    }

    private boolean showSortGuide() {
        if (guideIsShow) {
            return false;
        }
        final SharedPreferences sp = SPUtils.getSp("bwFunctionGuide");
        if (sp.getBoolean("sort", false)) {
            return false;
        }
        if (sort == null) {
            return false;
        }
        // If scene data has not arrived, sort is passed over and the chain moves to quick setting.
        // Sort can be offered again on the next showGuideView.
        if (!sceneHasGet) {
            return false;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(sort)
                .addComponent(new SortGuideComponentArrow())
                .addComponent(new SortGuideComponentTip())
                .setAlpha(150);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideIsShow = true;
            }

            @Override
            public void onDismiss() {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                sp.edit().putBoolean("sort", true).apply();
                guideIsShow = false;
                // Dismissal is what advances the chain; while a guide stays open, later steps are
                // not shown.
                showNextGuideView();
            }
        });

        Guide guide = builder.createGuide();
        guide.show(activity);

        return true;
    }

    private boolean showFilterGuide() {
        if (guideIsShow) {
            return false;
        }
        final SharedPreferences sp = SPUtils.getSp("bwFunctionGuide");
        if (sp.getBoolean("deviceFilter", false)) {
            return false;
        }
        if (filter == null) {
            return false;
        }
        if (filter.getVisibility() != View.VISIBLE) {
            return false;
        }

        GuideBuilder builder = new GuideBuilder();
        // Pads the highlight above and below by 5 converted through SizeUtils.dp2px, unlike the
        // raw padding the voice guide passes.
        builder.setTargetView(filter)
                .addComponent(new FilterGuideComponentArrow())
                .addComponent(new FilterGuideComponentTip())
                .setAlpha(150)
                .setHighTargetPaddingTop(SizeUtils.dp2px(CommonUtils.getApplication(),5))
                .setHighTargetPaddingBottom(SizeUtils.dp2px(CommonUtils.getApplication(),5));

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideIsShow = true;
            }

            @Override
            public void onDismiss() {
                sp.edit().putBoolean("deviceFilter", true).apply();
                guideIsShow = false;
                showNextGuideView();
            }
        });

        Guide guide = builder.createGuide();
        guide.show(activity);

        return true;
    }

    private boolean showVoiceGuide() {
        if (guideIsShow) {
            return false;
        }
        final SharedPreferences sp = SPUtils.getSp("bwFunctionGuide");
        if (sp.getBoolean("voice", false)) {
            return false;
        }
        if (voice == null) {
            return false;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(voice)
                .addComponent(new VoiceGuideComponent())
                .setAlpha(150)
                .setHighTargetPadding(10)
                .setHighTargetGraphStyle(1);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideIsShow = true;
            }

            @Override
            public void onDismiss() {
                sp.edit().putBoolean("voice", true).apply();
                guideIsShow = false;
                showNextGuideView();
            }
        });

        Guide guide = builder.createGuide();
        guide.show(activity);

        return true;
    }

    private boolean showQuickSetGuide() {
        if (guideIsShow) {
            return false;
        }
        final SharedPreferences sp = SPUtils.getSp("bwFunctionGuide");
        if (sp.getBoolean("quickSetting", false)) {
            return false;
        }
        if (quickSetting == null) {
            return false;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(quickSetting)
                .addComponent(new QuickSetGuideComponentArrow())
                .addComponent(new QuickSetGuideComponentTip())
                .setAlpha(150)
                .setHighTargetGraphStyle(1);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideIsShow = true;
            }

            @Override
            public void onDismiss() {
                sp.edit().putBoolean("quickSetting", true).apply();
                guideIsShow = false;
                showNextGuideView();
            }
        });

        Guide guide = builder.createGuide();
        guide.show(activity);

        return true;
    }

}
