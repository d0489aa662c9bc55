/*
 * Shows a bottom dialog that sets up one key of a smart panel: its attribute, its relay and a
 * name. For the two curtain attributes it also sets a paired neighbouring key and that key's
 * relay. The constructor builds new KeyBean and SwitchBean objects from the caller's lists, and
 * init picks the attribute list and may move keyPos to the first key of a linked pair. onStart
 * fills the views from those beans. Clicks open SwitchDialog, KeyDialog or PopupSelector, whose
 * callbacks update the shared index fields, where -1 means none. Confirm checks the picks, writes
 * them into the bean copies and passes both lists to OnConfirmListener.
 */
package com.peldelia.product.smart_panel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.peldelia.product.smart_panel.bean.KeyBean;
import com.peldelia.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

public class KeySetDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Index into keyBeans of the key being edited; init may lower it by one to the first key of a
     * linked pair.
     */
    private int keyPos = -1;
    /**
     * Index of the paired key, set only for the two curtain attributes or when a saved link is
     * restored.
     */
    private int keyPos2 = -1;
    /**
     * Index into switchBeans of the relay picked for the edited key.
     */
    private int switchPos = -1;
    /**
     * Relay of the paired key; confirm requires it whenever switchPos is set in the paired branch.
     */
    private int switchPos2 = -1;
    /**
     * Zero-based index into keyAttrs; the type saved on the beans is attrPos + 1.
     */
    private int attrPos = -1;
    private Drawable drawable;
    private String[] attrs = {"开关", "开关遥控器", "场景", "窗帘", "窗帘遥控器"};
    /**
     * Built by initAttrs with nums 1 to 5, so entry i has num i + 1 and matches the saved type.
     */
    private List<ListSelectorBean> keyAttrs;
    private List<KeyBean> keyBeans;
    /**
     * Code from the caller that, together with keyPos, decides in init and in the attribute click
     * whether the curtain choices are offered.
     */
    private int keyType;
    private List<SwitchBean> switchBeans;
    private TextView tvAttr;
    private TextView tvAttr2;
    private TextView tvKeyNum;
    private TextView tvKeyNum2;
    private TextView tvSwitchNum;
    private TextView tvSwitchNum2;
    private TextView tvSwitchNumTitle;
    private TextView tvSwitchNumTitle2;
    private EditText etName;
    /**
     * Views for the paired key; their visibility also picks which validation branch confirm runs.
     */
    private Group group;
    private Button btnCancel;
    private Button btnConfirm;
    private OnConfirmListener onConfirmListener;
    /**
     * Read only through isTaiLingWeiChip to decide whether a relay is optional.
     */
    private String deviceModel;

    /**
     * keyPos must be a valid index into keyBeans, or the get below throws; the lists are read only
     * here, and every later edit goes to the new bean objects.
     */
    public KeySetDialog(String deviceModel, int keyType, int keyPos, List<KeyBean> keyBeans, List<SwitchBean> switchBeans) {
        this.deviceModel = deviceModel;
        this.keyType = keyType;
        this.keyBeans = new ArrayList<>();
        for (KeyBean keyBean : keyBeans) {
            KeyBean newKeyBean = new KeyBean(keyBean.getId(), keyBean.getType(), keyBean.getName());
            newKeyBean.setEnabled(keyBean.isEnabled());
            newKeyBean.setLinkKeyId(keyBean.getLinkKeyId());
            newKeyBean.setSwitchId(keyBean.getSwitchId());
            this.keyBeans.add(newKeyBean);
        }
        this.keyPos = keyPos;
        // Marks the edited key as taken in the copy at once, before any picks are made.
        this.keyBeans.get(keyPos).setEnabled(false);
        this.switchBeans = new ArrayList<>();
        for (SwitchBean switchBean : switchBeans) {
            SwitchBean newSwitchBean = new SwitchBean(switchBean.getId(), switchBean.getType(), switchBean.getName());
            newSwitchBean.setEnabled(switchBean.isEnabled());
            newSwitchBean.setSet(switchBean.isSet());
            newSwitchBean.setLinkSwitchId(switchBean.getLinkSwitchId());
            newSwitchBean.setLinkKeyId(switchBean.getLinkKeyId());
            this.switchBeans.add(newSwitchBean);
        }
        // Runs after keyBeans is filled because init reads link ids from it.
        init();
    }

    /**
     * Used by the framework when the dialog is restored. It then has no keys and no listener, so
     * it closes as it starts.
     */
    public KeySetDialog() {
    }

    /**
     * Gives five choices for keyPos 0 with keyType 2, 3, 4 or 6 and for keyPos 2 with keyType 4 or
     * 6. It gives three for keyPos 1, 3, 4 and 5, for keyPos 0 with keyType 1 and for keyPos 2
     * with keyType 3. Any other combination leaves keyAttrs unset. Example: keyType 4, keyPos 3
     * with a link goes to keyPos 2, whose second pass gets five choices. The second pass never
     * recurses, because keyPos is then 0 or 2.
     */
    private void init() {
        switch (keyPos) {
            case 0:
                if (keyType == 1) {
                    initAttrs(0);
                } else if (keyType == 2 || keyType == 3 || keyType == 4 || keyType == 6) {
                    initAttrs(1);
                }
                break;
            case 1:
                initAttrs(0);
                break;
            case 2:
                if (keyType == 3) {
                    initAttrs(0);
                } else if (keyType == 4 || keyType == 6) {
                    initAttrs(1);
                }
                break;
            case 3:
            case 4:
            case 5:
                initAttrs(0);
                break;
            default:
                break;
        }
        if (keyType == 2 || keyType == 3 || keyType == 4 || keyType == 6) {
            if ((keyPos == 1 || keyPos == 3) && keyBeans.get(keyPos).getLinkKeyId() != -1) {
                keyPos--;
                init();
            }
        }
    }

    /**
     * 1 builds all five choices and any other value builds the first three; the list is replaced
     * on each call.
     */
    private void initAttrs(int fullAttrs) {
        keyAttrs = new ArrayList<>();
        if (fullAttrs == 1) {
            keyAttrs.add(new ListSelectorBean(1, "开关"));
            keyAttrs.add(new ListSelectorBean(2, "开关遥控器"));
            keyAttrs.add(new ListSelectorBean(3, "场景"));
            keyAttrs.add(new ListSelectorBean(4, "窗帘"));
            keyAttrs.add(new ListSelectorBean(5, "窗帘遥控器"));
        } else {
            keyAttrs.add(new ListSelectorBean(1, "开关"));
            keyAttrs.add(new ListSelectorBean(2, "开关遥控器"));
            keyAttrs.add(new ListSelectorBean(3, "场景"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.app_dialog_smart_panel_keyset, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSwitchNumTitle = view.findViewById(R.id.tvSwitchNumTitle);
        tvSwitchNumTitle2 = view.findViewById(R.id.tvSwitchNumTitle2);
        group = view.findViewById(R.id.group);
        etName = view.findViewById(R.id.etName);
        tvAttr = view.findViewById(R.id.tvAttr);
        tvAttr2 = view.findViewById(R.id.tvAttr2);
        tvKeyNum = view.findViewById(R.id.tvKeyNum);
        tvKeyNum2 = view.findViewById(R.id.tvKeyNum2);
        // Labels are 1-based and use keyPos after init, so a linked key 3 (index 3) shows as 按键3,
        // its index-2 partner.
        tvKeyNum.setText("按键" + (keyPos + 1));
        tvSwitchNum = view.findViewById(R.id.tvSwitchNum);
        tvSwitchNum2 = view.findViewById(R.id.tvSwitchNum2);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvKeyNum2.setOnClickListener(this);
        tvSwitchNum.setOnClickListener(this);
        tvSwitchNum2.setOnClickListener(this);
        // tvAttr2 gets no listener because the paired key's attribute always follows tvAttr.
        tvAttr.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning here also keeps setViews from indexing a null list.
        if (keyBeans == null) {
            dismiss();
            return;
        }
        // Full width at the bottom with a transparent decor, so only the inflated layout's own
        // background shows; the dialog window exists only once onStart is reached.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        setViews();
    }

    /**
     * Shows the saved setup of keyPos. Saved type t selects keyAttrs entry t - 1 and sets attrPos
     * to t - 1. Types 4 to 7 show the paired group, and type 3 locks the relay picker. Example:
     * type 4, link 3, switch 1 gives attrPos 3, the group shown, key label 按键4 and relay label
     * 继电器2.
     */
    private void setViews() {
        KeyBean keyBean1 = keyBeans.get(keyPos);
        int type = keyBean1.getType();
        int switchId1 = keyBean1.getSwitchId();
        int keyId2 = keyBean1.getLinkKeyId();
        // Type 0 means not yet set, so attrPos stays -1 and confirm asks for an attribute.
        if (type > 0) {
            ListSelectorBean attr = keyAttrs.get(type - 1);
            attrPos = attr.getNum() - 1;
            tvAttr.setText(attr.getName());
        }
        if (type == 4 || type == 5 || type == 6||type==7) {
            group.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            tvSwitchNum.setText("场景无需绑定继电器");
            tvSwitchNum.setEnabled(false);
        }
        etName.setText(keyBean1.getName());
        if (keyId2 != -1) {
            KeyBean keyBean2 = keyBeans.get(keyId2);
            keyPos2 = keyId2;
            tvKeyNum2.setText("按键" + (keyId2 + 1));
            // The paired label copies the entry at attrPos, which is set only in the type > 0 step
            // above.
            tvAttr2.setText(keyAttrs.get(attrPos).getName());
            int switchId2 = keyBean2.getSwitchId();
            if (switchId2 != -1) {
                SwitchBean switchBean2 = switchBeans.get(switchId2);
                // switchPos2 takes the bean's id, while the label below uses the list index
                // switchId2.
                switchPos2 = switchBean2.getId();
                if (switchBean2 != null) {
                    tvSwitchNum2.setText("继电器" + (switchId2 + 1));
                }
            }
        }
        // -1 means no relay, so the label keeps its layout text or the scene text set above.
        if (switchId1 != -1) {
            switchPos = switchId1;
            tvSwitchNum.setText("继电器" + (switchId1 + 1));
        }
        // Runs after attrPos is known, because the marker depends on it.
        showRedXing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The callback frees the earlier relay and takes the new one in the copy. Example:
        // switchPos 0, then pick 2, leaves bean 0 enabled, bean 2 disabled and the label 继电器3.
        if (id == R.id.tvSwitchNum) {//继电器1
            SwitchDialog switchDialog = new SwitchDialog(switchPos, switchBeans);
            switchDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            switchDialog.setListener(pos -> {
                if (switchPos != -1) {
                    switchBeans.get(switchPos).setEnabled(true);
                }
                switchBeans.get(pos).setEnabled(false);
                switchPos = pos;
                tvSwitchNum.setText("继电器" + (pos + 1));
            });
            switchDialog.show(getFragmentManager(), "");
        } else if (id == R.id.tvSwitchNum2) {//继电器2
            // Same as above, but for the paired key's relay held in switchPos2.
            SwitchDialog switchDialog = new SwitchDialog(switchPos2, switchBeans);
            switchDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            switchDialog.setListener(pos -> {
                if (switchPos2 != -1) {
                    switchBeans.get(switchPos2).setEnabled(true);
                }
                switchBeans.get(pos).setEnabled(false);
                switchPos2 = pos;
                tvSwitchNum2.setText("继电器" + (pos + 1));
            });
            switchDialog.show(getFragmentManager(), "");
        } else if (id == R.id.tvKeyNum2) {//按键2
            // Only changes keyPos2 and its label; the beans change on confirm. The curtain picks
            // lock this view.
            KeyDialog keyDialog = new KeyDialog(keyPos2, keyBeans);
            keyDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            keyDialog.setListener(pos -> {
                keyPos2 = pos;
                tvKeyNum2.setText("按键" + (pos + 1));
            });
            keyDialog.show(getFragmentManager(), "");
        } else if (id == R.id.tvAttr) {//选属性
            // These two cases always rebuild the three-choice list before the selector opens.
            if ((keyType == 1) || (keyType == 3 && keyPos == 2)) {
                initAttrs(0);
            }
            PopupSelector popupSelector = new PopupSelector(keyAttrs);
            popupSelector.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
            popupSelector.setListener(pos -> {

                // Every pick first clears and unlocks the relay and paired-key labels; the
                // branches below refill or lock them.
                tvSwitchNum.setEnabled(true);
                tvKeyNum2.setEnabled(true);
                tvSwitchNum.setText(null);
                tvKeyNum2.setText(null);

                // pos is the index in keyAttrs. The first two choices drop any earlier pairing:
                // the paired key and its relay go back to enabled, unlinked, type 0 and no name.
                // switchPos is kept.
                if (pos == 0) {//开关：恢复默认值
                    group.setVisibility(View.GONE);
                    if (keyPos2 != -1) {
                        KeyBean keyBean2 = keyBeans.get(keyPos2);
                        int switchId2 = keyBean2.getSwitchId();
                        if (switchId2 != -1) {
                            SwitchBean switchBean2 = switchBeans.get(switchId2);
                            switchBean2.setLinkSwitchId(-1);
                            switchBean2.setEnabled(true);
                            switchBean2.setSet(false);
                            switchBean2.setType(0);
                            switchBean2.setName(null);
                        }
                        keyBean2.setEnabled(true);
                        keyBean2.setLinkKeyId(-1);
                        keyBean2.setSwitchId(-1);
                        keyBean2.setType(0);
                        keyBean2.setName(null);
                    }
                    keyPos2 = -1;
                    switchPos2 = -1;
                } else if (pos == 1) {//开关遥控器：恢复默认值
                    group.setVisibility(View.GONE);
                    if (keyPos2 != -1) {
                        KeyBean keyBean2 = keyBeans.get(keyPos2);
                        int switchId2 = keyBean2.getSwitchId();
                        if (switchId2 != -1) {
                            SwitchBean switchBean2 = switchBeans.get(switchId2);
                            switchBean2.setLinkSwitchId(-1);
                            switchBean2.setEnabled(true);
                            switchBean2.setSet(false);
                            switchBean2.setType(0);
                            switchBean2.setName(null);
                        }
                        keyBean2.setEnabled(true);
                        keyBean2.setLinkKeyId(-1);
                        keyBean2.setSwitchId(-1);
                        keyBean2.setType(0);
                        keyBean2.setName(null);
                    }
                    keyPos2 = -1;
                    switchPos2 = -1;
                } else if (pos == 2) {//场景：恢复默认值
                    group.setVisibility(View.GONE);
                    tvSwitchNum.setText("场景无需绑定继电器");

                    if (switchPos != -1) {
                        SwitchBean switchBean2 = switchBeans.get(switchPos);
                        switchBean2.setLinkSwitchId(-1);
                        switchBean2.setEnabled(true);
                        switchBean2.setSet(false);
                        switchBean2.setType(0);
                        switchBean2.setName(null);
                    }
                    switchPos = -1;
                    if (keyPos2 != -1) {
                        KeyBean keyBean2 = keyBeans.get(keyPos2);
                        int switchId2 = keyBean2.getSwitchId();
                        if (switchId2 != -1) {
                            SwitchBean switchBean2 = switchBeans.get(switchId2);
                            switchBean2.setLinkSwitchId(-1);
                            switchBean2.setEnabled(true);
                            switchBean2.setSet(false);
                            switchBean2.setType(0);
                            switchBean2.setName(null);
                        }
                        keyBean2.setEnabled(true);
                        keyBean2.setLinkKeyId(-1);
                        keyBean2.setSwitchId(-1);
                        keyBean2.setType(0);
                        keyBean2.setName(null);
                    }
                    keyPos2 = -1;
                    switchPos2 = -1;
                    tvSwitchNum.setEnabled(false);
                } else if (pos == 3) {//窗帘
                    // Even keys pair with the next key and odd keys with the one before. A taken
                    // neighbour aborts with a toast, unless, on the even side, it is already the
                    // paired key. Example: keyPos 2 with key 3 taken and keyPos2 not 3 shows
                    // 按键4被占用 and returns, leaving attrPos unchanged.
                    if (keyPos == 0 || keyPos == 2 || keyPos == 4) {
                        if (!keyBeans.get(keyPos + 1).isEnabled() && keyPos2 != keyPos + 1) {
                            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
                            toast.setText("按键" + (keyPos + 2) + "被占用\n" + "按键" + (keyPos + 1) + "无法设置窗帘属性");
                            toast.show();
                            return;
                        }
                        group.setVisibility(View.VISIBLE);
                        tvAttr2.setText(keyAttrs.get(pos).getName());
                        keyPos2 = keyPos + 1;
                        tvKeyNum2.setText("按键" + (keyPos2 + 1));
                    } else {
                        if (!keyBeans.get(keyPos - 1).isEnabled()) {
                            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
                            toast.setText("按键" + keyPos + "被占用\n" + "按键" + (keyPos + 1) + "无法设置窗帘属性");
                            toast.show();
                            return;
                        }
                        group.setVisibility(View.VISIBLE);
                        tvAttr2.setText(keyAttrs.get(pos).getName());
                        keyPos2 = keyPos - 1;
                        tvKeyNum2.setText("按键" + (keyPos2 + 1));
                    }
                    // The paired key is fixed by position, so its picker is locked.
                    tvKeyNum2.setEnabled(false);
                } else if (pos == 4) {//窗帘遥控器
                    // Same pairing and neighbour check as the curtain case, with its own toast
                    // text.
                    if (keyPos == 0 || keyPos == 2 || keyPos == 4) {
                        if (!keyBeans.get(keyPos + 1).isEnabled() && keyPos2 != keyPos + 1) {
                            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
                            toast.setText("按键" + (keyPos + 2) + "被占用\n" + "按键" + (keyPos + 1) + "无法设置窗帘遥控器属性");
                            toast.show();
                            return;
                        }
                        group.setVisibility(View.VISIBLE);
                        tvAttr2.setText(keyAttrs.get(pos).getName());
                        keyPos2 = keyPos + 1;
                        tvKeyNum2.setText("按键" + (keyPos2 + 1));
                    } else {
                        if (!keyBeans.get(keyPos - 1).isEnabled()) {
                            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
                            toast.setText("按键" + keyPos + "被占用\n" + "按键" + (keyPos + 1) + "无法设置窗帘遥控器属性");
                            toast.show();
                            return;
                        }
                        group.setVisibility(View.VISIBLE);
                        tvAttr2.setText(keyAttrs.get(pos).getName());
                        keyPos2 = keyPos - 1;
                        tvKeyNum2.setText("按键" + (keyPos2 + 1));
                    }
                    tvKeyNum2.setEnabled(false);
                }
                // Reached only when no toast aborted the pick above.
                attrPos = pos;
                tvAttr.setText(keyAttrs.get(pos).getName());
                // Redrawn because isMustChooseJiDianQi depends on the new attrPos.
                showRedXing();
            });
            popupSelector.show(getFragmentManager(), "");
        } else if (id == R.id.btnConfirm) {
            CommonUtils.hideInput(getActivity(), v);

            // The paired branch checks, in order: attribute, own relay if required, paired key,
            // paired relay, name. The paired relay is needed when relays are required or when an
            // own relay was picked. Each failure toasts and returns with the dialog still open.
            if (group.getVisibility() == View.VISIBLE) {//窗帘
                if (attrPos == -1) {
                    Toast.makeText(getContext(), "未选按键属性", Toast.LENGTH_LONG).show();
                    return;
                }
                if (isMustChooseJiDianQi() && switchPos == -1) {
                    Toast.makeText(getContext(), "未选继电器", Toast.LENGTH_LONG).show();
                    return;
                }
                if (keyPos2 == -1) {
                    Toast.makeText(getContext(), "未选关联按键", Toast.LENGTH_LONG).show();
                    return;
                }
                if ((isMustChooseJiDianQi() && switchPos2 == -1)
                        || (switchPos != -1 && switchPos2 == -1)) {
                    Toast.makeText(getContext(), "未选关联按键继电器", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
                    return;
                }

                // Without a listener nothing is written, yet the dialog still closes below.
                if (onConfirmListener != null) {
                    String attrName = etName.getText().toString();

                    // Example: keyPos 2, keyPos2 3, switchPos 0, switchPos2 1, attrPos 3. Keys 2
                    // and 3 get type 4; key 2 gets relay 0 and key 3 gets relay 1. Key 3 links to
                    // 2, and key 2 links to 3 at the end. Relays 0 and 1 link to each other, and
                    // each points to its key's id.
                    KeyBean keyBean = keyBeans.get(keyPos);
                    keyBean.setEnabled(false);
                    keyBean.setType(attrPos + 1);
                    keyBean.setSwitchId(switchPos);
                    keyBean.setName(attrName);

                    KeyBean keyBean2 = null;
                    if (keyPos2 != -1) {
                        keyBean2 = keyBeans.get(keyPos2);
                        keyBean2.setEnabled(false);
                        keyBean2.setLinkKeyId(keyPos);
                        keyBean2.setSwitchId(switchPos2);
                        keyBean2.setType(attrPos + 1);
                        keyBean2.setName(attrName);
                    }

                    if (switchPos2 != -1) {
                        SwitchBean switchBean2 = switchBeans.get(switchPos2);
                        switchBean2.setLinkSwitchId(switchPos);
                        switchBean2.setEnabled(false);
                        switchBean2.setSet(true);
                        switchBean2.setName(attrName);
                        // keyBean2 is set here because keyPos2 was checked to be not -1 above.
                        switchBean2.setLinkKeyId(keyBean2.getId());
                    }
                    if (switchPos != -1) {
                        SwitchBean switchBean2 = switchBeans.get(switchPos);
                        switchBean2.setLinkSwitchId(switchPos2);
                        switchBean2.setEnabled(false);
                        switchBean2.setSet(true);
                        switchBean2.setName(attrName);
                        switchBean2.setLinkKeyId(keyBean.getId());
                    }
                    keyBean.setLinkKeyId(keyPos2);
                    onConfirmListener.onConfirm(keyBeans, switchBeans);
                }
            } else {
                if (attrPos == -1) {
                    Toast.makeText(getContext(), "未选按键属性", Toast.LENGTH_LONG).show();
                    return;
                }
                // A locked picker means a scene, so no relay is asked for even when relays are
                // required.
                if (isMustChooseJiDianQi() && tvSwitchNum.isEnabled() && switchPos == -1) {
                    Toast.makeText(getContext(), "未选继电器", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
                    return;
                }

                if (onConfirmListener != null) {
                    String attrName = etName.getText().toString();
                    KeyBean keyBean = keyBeans.get(keyPos);

                    // The relay is marked set and named, given type 0 and no link, and pointed at
                    // this key's id.
                    if (switchPos != -1) {
                        SwitchBean switchBean2 = switchBeans.get(switchPos);
                        switchBean2.setLinkSwitchId(-1);
                        switchBean2.setEnabled(false);
                        switchBean2.setSet(true);
                        switchBean2.setName(attrName);
                        switchBean2.setType(0);
                        switchBean2.setLinkKeyId(keyBean.getId());
                    }
                    keyBean.setEnabled(false);
                    keyBean.setType(attrPos + 1);
                    keyBean.setSwitchId(switchPos);
                    keyBean.setName(attrName);
                    // Clears any old pairing link on the key, since this branch saves a single
                    // key.
                    keyBean.setLinkKeyId(-1);
                    onConfirmListener.onConfirm(keyBeans, switchBeans);
                }
            }
            // Reached after all checks pass, with or without a listener.
            dismiss();
        } else if (id == R.id.btnCancel) {
            // Closes without calling the listener, so only the copies were changed.
            CommonUtils.hideInput(getActivity(), v);
            dismiss();
        }
    }

    /**
     * Counts keys with the enabled flag; an empty list gives 0.
     */
    private int getEnabledKeySize() {
        int size = 0;
        for (KeyBean keyBean : keyBeans) {
            if (keyBean.isEnabled()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Counts relays with the enabled flag; an empty list gives 0.
     */
    private int getEnabledSwitchSize() {
        int size = 0;
        for (SwitchBean switchBean : switchBeans) {
            if (switchBean.isEnabled()) {
                size++;
            }
        }
        return size;
    }

    /**
     * setCompoundDrawables needs bounds on the drawable, so they are set to its minimum size
     * first. When no relay is needed, the marker is removed from both relay titles.
     */
    private void showRedXing() {
        if (!isMustChooseJiDianQi()) {
            tvSwitchNumTitle.setCompoundDrawables(null, null, null, null);
            tvSwitchNumTitle2.setCompoundDrawables(null, null, null, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.app_ic_red_xing);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tvSwitchNumTitle.setCompoundDrawables(drawable, null, null, null);
            tvSwitchNumTitle2.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 兼容泰凌微
     */
    private boolean isTaiLingWeiChip(String model) {
        // Null or empty gives false; otherwise the model must contain "-z821" with a lower- or
        // upper-case z.
        if (TextUtils.isEmpty(model)) return false;
        if (model.contains("-z821") || model.contains("-Z821")) return true;
        return false;
    }

    private boolean isMustChooseJiDianQi() {
        // Relays are optional only for matching models with attrPos 1 or 4, the two remote
        // choices; otherwise, including attrPos -1, a relay is required.
        if (isTaiLingWeiChip(deviceModel)) {
            if (attrPos == 1 || attrPos == 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must be set before confirm, or the picks are dropped when the dialog closes.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Called once per passed confirm with the whole copied lists, not just the changed beans.
     */
    public interface OnConfirmListener {
        void onConfirm(List<KeyBean> keyBeans, List<SwitchBean> switchBeans);
    }
}
