/*
 * Inflates a subclass layout, optionally nested inside a shared title-bar layout, binds
 * ButterKnife to it and then calls the subclass hooks in a fixed order. During view creation it
 * calls initView and then initListener. It calls initData on each resume unless the app config
 * reports a forced logout. The title text view and the right-hand container are only looked up
 * when useBaseTitle returns true, so setTitle does nothing and the add-right methods return null
 * otherwise. The inflated root is kept for the generic findViewById helper, and hasInitView
 * reports whether that view exists between creation and onDestroyView.
 */
package com.fentezo.uilibs.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fentezo.baselib.Config;
import com.fentezo.uilibs.R;

public abstract class BaseFragment extends PermissionFragment {

    /**
     * True from the end of initView until onDestroyView, so subclasses can check whether views
     * exist before touching them.
     */
    private boolean hasInitView = false;
    private Unbinder unbinder;
    protected TextView mTvTitle;
    private LinearLayout titleRight;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        int layoutId = getLayout();
        // With the base title, the wrapper layout is inflated first and the subclass layout is
        // attached into it (attachToRoot true), so the wrapper becomes the returned root; the
        // wrapper's root must be a ViewGroup for the cast.
        if(useBaseTitle()){
                    view = inflater.inflate(R.layout.layout_fragment_with_base_title, container, false);
                    mTvTitle = view.findViewById(R.id.tv_title);
            titleRight = view.findViewById(R.id.ll_title_right);
            inflater.inflate(layoutId, (ViewGroup) view,true);
        }else {
            view = inflater.inflate(layoutId, container, false);
        }
        mView = view;
        // Binding happens before initView so ButterKnife-injected fields are ready there; the
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        initView(mView);
        hasInitView = true;
        initListener();
        return mView;
    }

    protected boolean useBaseTitle(){
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cleared before unbinding so hasInitView already reports false while the bound views are
        // released.
        hasInitView = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    protected boolean hasInitView() {
        return hasInitView;
    }

    private View mView;

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, not only the first, so it must tolerate repeated calls;
        // it is skipped entirely while a forced logout is flagged.
        if (!Config.getInstance().isForceLogout()) {
            initData();
        }
    }

    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
            // The text appearance is re-applied on each call, replacing any style a subclass set
            // on the title view.
            TextViewCompat.setTextAppearance(mTvTitle, R.style.BwTextStyle_ToolbarTitle);
        }
    }

    public void setTitle(int resId) {
        setTitle(getText(resId));
    }

    public void changeVisibleByPermission(){

    }

    /**
     * Returns null when the base title is not used or the right container was not found; icons are
     * appended in call order, each with the same small padding on all four sides and a start
     * margin.
     */
    public ImageView addRightIcon(@DrawableRes int iconRes, View.OnClickListener listener){
        if(!useBaseTitle()){
            return null;
        }
        if(titleRight == null){
            return null;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(iconRes);
        imageView.setClickable(true);
        imageView.setBackgroundResource(R.drawable.common_ripple);
        imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(imageView,params);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    public TextView addRightText(String text, View.OnClickListener listener){
        // Default overload: the size comes from a dimension resource already in pixels, so
        // COMPLEX_UNIT_PX is used to avoid scaling it a second time; the text is white.
        return addRightText(text,getResources().getDimensionPixelOffset(R.dimen.bw_text_size_title_sub)
                ,TypedValue.COMPLEX_UNIT_PX, Color.WHITE,listener);
    }

    public TextView addRightText(String text, int textSize, int textColor, View.OnClickListener listener){
        // Here textSize is read as sp, e.g. 14 gives 14sp, scaled by the user's font setting.
        return addRightText(text, textSize, TypedValue.COMPLEX_UNIT_SP, textColor, listener);
    }

    public TextView addRightText(String text, int textSize,int textUnit, int textColor, View.OnClickListener listener){
        if(!useBaseTitle()){
            return null;
        }
        if(titleRight == null){
            return null;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textUnit,textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.common_ripple);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(textView, params);
        textView.setOnClickListener(listener);

        return textView;
    }

    protected abstract int getLayout();

    /**
     * 在onCreateView中，ButterKnife绑定之后调用
     *
     * @param view View
     */
    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    public abstract void refreshUI();

    /**
     * Searches the root saved in onCreateView, so it may only be called after the view has been
     * created.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

    /**
     * 清除缓存数据
     */
    public void clearCacheData() {

    }

    public void onMsgReport(String tabName, String action, int unreadMsgCount, String latestMsg){

    }

}
