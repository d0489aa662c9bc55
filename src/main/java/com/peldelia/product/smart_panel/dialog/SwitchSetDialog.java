/*
 * Edits one relay's kind and display name and, for a kind that needs one, a second relay linked to
 * it. The constructor copies the caller's SwitchBean list and disables the edited relay in that
 * copy. onStart fills the views from the copy through setViews. The kind and the partner are
 * chosen in nested PopupSelector and SwitchDialog instances, whose callbacks update attrPos and
 * switchPos2. Confirm checks the input, writes the new state into the copies (including freeing a
 * former partner) and passes the whole list to the OnConfirmListener.
 */
package com.peldelia.product.smart_panel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.ListSelectorBean;
import com.peldelia.R;
import com.peldelia.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

public class SwitchSetDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Index of the edited relay in switchBeans; it is shown to the user as that index plus one.
     */
    private int switchPos;
    /**
     * Private copies of the caller's beans. Every change made here goes to these copies and
     * reaches the caller only through onConfirm.
     */
    private List<SwitchBean> switchBeans;

    /**
     * Index into switchAttrs of the chosen kind. A bean's stored type is this index plus one, so
     * type 1 maps to index 0 and type 2 maps to index 1.
     */
    private int attrPos = 0;
    private List<ListSelectorBean> switchAttrs;

    /**
     * Index of the chosen partner relay, or -1 when none is chosen.
     */
    private int switchPos2 = -1;

    /**
     * Copies each bean's id, type, name, enabled flag, link relay id, link key id and set flag.
     * switchPos must be a valid index into the list.
     */
    public SwitchSetDialog(int switchPos, List<SwitchBean> switchBeans) {
        this.switchPos = switchPos;
        this.switchBeans = new ArrayList<>();
        for (SwitchBean bean : switchBeans) {
            SwitchBean newSwitchBean = new SwitchBean(bean.getId(), bean.getType(), bean.getName());
            newSwitchBean.setEnabled(bean.isEnabled());
            newSwitchBean.setLinkSwitchId(bean.getLinkSwitchId());
            newSwitchBean.setLinkKeyId(bean.getLinkKeyId());
            newSwitchBean.setType(bean.getType());
            newSwitchBean.setSet(bean.isSet());
            this.switchBeans.add(newSwitchBean);
        }
        // Disabling the edited relay makes the partner picker refuse it and keeps
        // getEnabledSwitchSize from counting it.
        this.switchBeans.get(switchPos).setEnabled(false);
        init();
    }

    /**
     * Used by the framework when the dialog is restored. It then has no relays and no listener,
     * so it closes as it starts.
     */
    public SwitchSetDialog() {
    }

    /**
     * Each entry's id is its position plus one, which matches the type values written on confirm.
     */
    private void init() {
        switchAttrs = new ArrayList<>();
        switchAttrs.add(new ListSelectorBean(1, "开关"));
        switchAttrs.add(new ListSelectorBean(2, "窗帘"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_smart_panel_switchset, container, false);
    }

    private EditText etName;

    private TextView tvAttr;
    private TextView tvAttr2;
    private TextView tvSwitchNum;
    private TextView tvSwitchNum2;
    private Button btnCancel;
    private Button btnConfirm;
    private Group group;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        group = view.findViewById(R.id.group);
        etName = view.findViewById(R.id.etName);
        tvAttr = view.findViewById(R.id.tvAttr);
        tvAttr2 = view.findViewById(R.id.tvAttr2);
        tvSwitchNum = view.findViewById(R.id.tvSwitchNum);
        tvSwitchNum2 = view.findViewById(R.id.tvSwitchNum2);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);

        // The number shown is one-based, so switchPos 0 shows as relay 1.
        tvSwitchNum.setText("继电器" + (switchPos + 1));

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvSwitchNum2.setOnClickListener(this);
        tvAttr.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setViews needs switchBeans and switchAttrs, and both stay null on the no-argument path.
        if (switchBeans == null) {
            dismiss();
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every start, so the views are refilled from the edited bean each time the dialog
        // becomes visible.
        setViews();
    }

    /**
     * A type of 0 or below leaves the kind label as laid out and attrPos unchanged. Type 2 sets
     * attrPos to 1, shows the second kind's label and shows the partner row.
     */
    private void setViews() {
        SwitchBean switchBean = switchBeans.get(switchPos);
        // 端口种类
        int type = switchBean.getType();
        if (type > 0) {
            attrPos = type - 1;
            ListSelectorBean bean = switchAttrs.get(attrPos);
            tvAttr.setText(bean.getName());
        }

        // 需要关联继电器的类型
        if (type == 2 || type == 3) {
            group.setVisibility(View.VISIBLE);
        }
        etName.setText(switchBean.getName());
        int linkSwitchId = switchBean.getLinkSwitchId();
        // A link id is used directly as an index into switchBeans, and -1 means the relay is
        // unlinked.
        if (linkSwitchId != -1) {
            SwitchBean switchBean1 = switchBeans.get(linkSwitchId);
            switchPos2 = linkSwitchId;
            if (switchBean1 != null) {
                tvAttr2.setText(switchAttrs.get(attrPos).getName());
                tvSwitchNum2.setText("继电器" + (linkSwitchId + 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSwitchNum2) {
            // Receives switchPos2 so that the current partner, disabled in these copies, is
            // enabled in the picker's copies and can be chosen again.
            SwitchDialog switchDialog = new SwitchDialog(switchPos2, switchBeans);
            switchDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            // When a relay is picked, the previous partner is reset to an unused relay: enabled,
            // not set, unlinked, type 0 and no name. The new partner is disabled at once, before
            // confirm. Example: with switchPos2 at 1, picking 2 resets index 1 and disables index
            // 2.
            switchDialog.setListener(pos -> {
                if (switchPos2 != -1) {
                    SwitchBean oldBean = switchBeans.get(switchPos2);
                    oldBean.setEnabled(true);
                    oldBean.setSet(false);
                    oldBean.setLinkSwitchId(-1);
                    oldBean.setType(0);
                    oldBean.setName(null);
                }
                switchBeans.get(pos).setEnabled(false);
                switchPos2 = pos;
                tvSwitchNum2.setText("继电器" + (pos + 1));
            });
            switchDialog.show(getFragmentManager(), "");
        } else if (id == R.id.tvAttr) {
            PopupSelector popupSelector = new PopupSelector(switchAttrs);
            popupSelector.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            // pos is the picked index in switchAttrs. If the pick is rejected, the old value is
            // restored so the label and the stored kind stay in step.
            popupSelector.setListener(pos -> {
                int oldAttrPos = attrPos;
                attrPos = pos;

                // Index 0 needs no partner, so the partner row is hidden while switchPos2 keeps
                // its value.
                if (attrPos == 0) {
                    group.setVisibility(View.GONE);
                } else if (attrPos == 1) {
                    // The second kind needs a free partner relay. Free relays are the enabled
                    // ones, and the edited relay was disabled in the constructor. When none is
                    // free, the choice is undone and the labels are left unchanged.
                    if (getEnabledSwitchSize() <= 0) {
                        Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
                        toast.setText("无其他可用继电器\n无法设置本继电器为窗帘");
                        toast.show();
                        attrPos = oldAttrPos;
                        return;
                    }
                    group.setVisibility(View.VISIBLE);
                    tvAttr2.setText(switchAttrs.get(attrPos).getName());
                } else if (attrPos == 2) {
                    group.setVisibility(View.VISIBLE);
                    tvAttr2.setText(switchAttrs.get(attrPos).getName());
                }
                tvAttr.setText(switchAttrs.get(attrPos).getName());
            });
            popupSelector.show(getFragmentManager(), "");
        } else if (id == R.id.btnConfirm) {
            // The soft keyboard is hidden whether or not validation passes.
            CommonUtils.hideInput(getActivity(), v);
            // 显示关联继电器时
            if (group.getVisibility() == View.VISIBLE) {
                if (attrPos == -1) {
                    Toast.makeText(getContext(), "未选继电器属性", Toast.LENGTH_LONG).show();
                    return;
                } else if (switchPos2 == -1) {
                    Toast.makeText(getContext(), "未选关联继电器", Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
                    return;
                }

                // Without a confirm listener nothing is written, but the dialog still closes
                // below.
                if (onConfirmListener != null) {
                    String name = etName.getText().toString();
                    // Both relays get the same type and name and link to each other. Example:
                    // editing index 0 with partner 3 as the second kind stores type 2 on both,
                    // link 3 on index 0 and link 0 on index 3.
                    SwitchBean thisBean = switchBeans.get(switchPos);
                    // 当前继电器
                    thisBean.setEnabled(false);
                    thisBean.setSet(true);
                    thisBean.setType(attrPos + 1);
                    thisBean.setName(name);
                    // 关联继电器
                    if (switchPos2 != -1) {
                        SwitchBean bean = switchBeans.get(switchPos2);
                        bean.setEnabled(false);
                        bean.setSet(true);
                        bean.setLinkSwitchId(switchPos);
                        bean.setType(attrPos + 1);
                        bean.setName(name);
                    }
                    // switchPos2 is never -1 here, because validation returned earlier in that
                    // case.
                    thisBean.setLinkSwitchId(switchPos2);
                    // The whole copied list is passed, so both linked relays and any partner reset
                    // by the picker arrive together.
                    onConfirmListener.onConfirm(switchBeans);
                }
            } else {
                if (attrPos == -1) {
                    Toast.makeText(getContext(), "未选继电器属性", Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
                    return;
                }

                if (onConfirmListener != null) {
                    String name = etName.getText().toString();
                    SwitchBean bean = switchBeans.get(switchPos);
                    // A partner chosen earlier but no longer needed is enabled again in the
                    // copies; the picker changed only its enabled flag.
                    if (switchPos2 != -1) {
                        switchBeans.get(switchPos2).setEnabled(true);
                    }
                    // 原来如果有关联，将关联的改为未关联
                    int linkSwitchId = bean.getLinkSwitchId();
                    if (linkSwitchId != -1) {
                        SwitchBean oldBean = switchBeans.get(linkSwitchId);
                        oldBean.setEnabled(true);
                        oldBean.setSet(false);
                        oldBean.setLinkSwitchId(-1);
                        oldBean.setType(0);
                        oldBean.setName(null);
                    }
                    bean.setEnabled(false);
                    bean.setSet(true);
                    bean.setType(attrPos + 1);
                    bean.setName(name);
                    bean.setLinkSwitchId(-1);
                    onConfirmListener.onConfirm(switchBeans);
                }
            }
            // Reached after either save path, or when no listener is set. Validation failures
            // return earlier and keep the dialog open.
            dismiss();
        } else if (id == R.id.btnCancel) {
            CommonUtils.hideInput(getActivity(), v);
            dismiss();
        }
    }

    /**
     * Counts free relays in the copies, including any freed by the partner picker. The edited
     * relay is not counted because the constructor disabled it.
     */
    private int getEnabledSwitchSize() {
        int size = 0;
        for (SwitchBean bean : switchBeans) {
            if (bean.isEnabled()) {
                size++;
            }
        }
        return size;
    }

    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm(List<SwitchBean> switchBeans);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
