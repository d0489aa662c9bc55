/*
 * Builds the fixed key and relay layout for a smart panel model code and hands both lists to a
 * listener in one call. setModelData switches on the code to fill a list of KeyBeans, one per
 * panel key, and a list of four SwitchBeans. It then passes both to RefreshUIListener.refreshUI.
 * Codes fall into two families: 4x for four-key panels and 6x for six-key panels, whose extra keys
 * at indices 4 and 5 are always scenes.
 */
package com.peldelia.product.smart_panel;

import com.peldelia.product.smart_panel.bean.KeyBean;
import com.peldelia.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

public class SmartPanelModels {
    /**
     * Codes 41 to 46 share the 40 base and 61 to 64 the 60 base; setModelData has no layout for
     * the base values themselves.
     */
    public static final int FOUR = 40;
    public static final int FOUR_Four_LightRemote = 41;
    public static final int FOUR_Four_LightSwitch = 42;
    public static final int FOUR_Double_CurtainRemote = 43;
    public static final int FOUR_Double_CurtainSwitch = 44;
    public static final int FOUR_Four_Scene = 45;
    public static final int FOUR_Double_LightRemote_And_Double_Scene = 46;

    /**
     * Each six-key code reuses the keys 0 to 3 and relays of the matching four-key code and adds
     * only two scene keys.
     */
    public static final int SIX = 60;
    public static final int SIX_Four_LightRemote_And_Double_Scene = 61;
    public static final int SIX_Four_LightSwitch_And_Double_Scene = 62;
    public static final int SIX_Double_CurtainRemote_And_Double_Scene = 63;
    public static final int SIX_Double_CurtainSwitch_And_Double_Scene = 64;

    /**
     * Every matched code adds exactly four SwitchBeans, numbered 0 to 3, and either four or six
     * KeyBeans, whose first argument counts up from 0 in list order. An unmatched code leaves both
     * lists empty, but the listener is still called.
     */
    public static void setModelData(int switchModel, RefreshUIListener listener) {
        List<KeyBean> keyBeans = new ArrayList<KeyBean>();
        List<SwitchBean> switchBeans = new ArrayList<SwitchBean>();
        switch (switchModel) {
            // Light layouts give every key and relay -1 as the fourth argument, unlike curtain
            // layouts, which cross-link pairs.
            case FOUR_Four_LightRemote:// 四路灯光遥控板四路继电器
                //灯光群组
                keyBeans.add(new KeyBean(0, 2, "灯光遥控器1", -1, 0, false));
                keyBeans.add(new KeyBean(1, 2, "灯光遥控器2", -1, 1, false));
                keyBeans.add(new KeyBean(2, 2, "灯光遥控器3", -1, 2, false));
                keyBeans.add(new KeyBean(3, 2, "灯光遥控器4", -1, 3, false));
                //继电器
                switchBeans.add(new SwitchBean(0, 1, "继电器1", -1, 0, false));
                switchBeans.add(new SwitchBean(1, 1, "继电器2", -1, 1, false));
                switchBeans.add(new SwitchBean(2, 1, "继电器3", -1, 2, false));
                switchBeans.add(new SwitchBean(3, 1, "继电器4", -1, 3, false));
                break;

            case FOUR_Four_LightSwitch:// 四路灯光开关四路继电器
                //灯光群组
                keyBeans.add(new KeyBean(0, 1, "非可调光1", -1, 0, false));
                keyBeans.add(new KeyBean(1, 1, "非可调光2", -1, 1, false));
                keyBeans.add(new KeyBean(2, 1, "非可调光3", -1, 2, false));
                keyBeans.add(new KeyBean(3, 1, "非可调光4", -1, 3, false));
                //继电器
                switchBeans.add(new SwitchBean(0, 1, "继电器1", -1, 0, false));
                switchBeans.add(new SwitchBean(1, 1, "继电器2", -1, 1, false));
                switchBeans.add(new SwitchBean(2, 1, "继电器3", -1, 2, false));
                switchBeans.add(new SwitchBean(3, 1, "继电器4", -1, 3, false));
                break;

            case FOUR_Double_CurtainRemote:// 四路窗帘遥控板双路继电器
                //窗帘群组
                keyBeans.add(new KeyBean(0, 5, "窗帘遥控器1", 1, 0, false));
                keyBeans.add(new KeyBean(1, 5, "窗帘遥控器1", 0, 1, false));
                keyBeans.add(new KeyBean(2, 5, "窗帘遥控器2", 3, 2, false));
                keyBeans.add(new KeyBean(3, 5, "窗帘遥控器2", 2, 3, false));
                //继电器
                switchBeans.add(new SwitchBean(0, 2, "继电器1", 1, 0, false));
                switchBeans.add(new SwitchBean(1, 2, "继电器2", 0, 1, false));
                switchBeans.add(new SwitchBean(2, 2, "继电器3", 3, 2, false));
                switchBeans.add(new SwitchBean(3, 2, "继电器4", 2, 3, false));
                break;
            case FOUR_Double_CurtainSwitch:// 四路窗帘开关双路继电器
                //窗帘群组
                keyBeans.add(new KeyBean(0, 4, "窗帘1", 1, 0, false));
                keyBeans.add(new KeyBean(1, 4, "窗帘1", 0, 1, false));
                keyBeans.add(new KeyBean(2, 4, "窗帘2", 3, 2, false));
                keyBeans.add(new KeyBean(3, 4, "窗帘2", 2, 3, false));
                //继电器
                switchBeans.add(new SwitchBean(0, 2, "继电器1", 1, 0, false));
                switchBeans.add(new SwitchBean(1, 2, "继电器2", 0, 1, false));
                switchBeans.add(new SwitchBean(2, 2, "继电器3", 3, 2, false));
                switchBeans.add(new SwitchBean(3, 2, "继电器4", 2, 3, false));
                break;

            case FOUR_Four_Scene:// 四路全为场景
                //场景群组
                keyBeans.add(new KeyBean(0, 3, "场景1"));
                keyBeans.add(new KeyBean(1, 3, "场景2"));
                keyBeans.add(new KeyBean(2, 3, "场景3"));
                keyBeans.add(new KeyBean(3, 3, "场景4"));
                //继电器
                switchBeans.add(new SwitchBean(0, 0, null));
                switchBeans.add(new SwitchBean(1, 0, null));
                switchBeans.add(new SwitchBean(2, 0, null));
                switchBeans.add(new SwitchBean(3, 0, null));
                break;

            case FOUR_Double_LightRemote_And_Double_Scene:// 四路灯光遥控板双路继电器及两路场景
                //灯光群组
                keyBeans.add(new KeyBean(0, 2, "灯光遥控器1", -1, 0, false));
                keyBeans.add(new KeyBean(1, 2, "灯光遥控器2", -1, 1, false));
                //场景群组
                keyBeans.add(new KeyBean(2, 3, "场景3"));
                keyBeans.add(new KeyBean(3, 3, "场景4"));
                //继电器
                switchBeans.add(new SwitchBean(0, 1, "继电器1", -1, 0, false));
                switchBeans.add(new SwitchBean(1, 1, "继电器2", -1, 1, false));
                // Relays 2 and 3 sit under the scene keys and take the same empty form as in the
                // all-scene layout.
                switchBeans.add(new SwitchBean(2, 0, null));
                switchBeans.add(new SwitchBean(3, 0, null));
                break;

            case SIX_Four_LightRemote_And_Double_Scene:// 六路灯光遥控板四路继电器及两路场景
                //灯光群组
                keyBeans.add(new KeyBean(0, 2, "灯光遥控器1", -1, 0, false));
                keyBeans.add(new KeyBean(1, 2, "灯光遥控器2", -1, 1, false));
                keyBeans.add(new KeyBean(2, 2, "灯光遥控器3", -1, 2, false));
                keyBeans.add(new KeyBean(3, 2, "灯光遥控器4", -1, 3, false));
                //场景群组
                keyBeans.add(new KeyBean(4, 3, "场景1"));
                keyBeans.add(new KeyBean(5, 3, "场景2"));
                //继电器
                switchBeans.add(new SwitchBean(0, 1, "继电器1", -1, 0, false));
                switchBeans.add(new SwitchBean(1, 1, "继电器2", -1, 1, false));
                switchBeans.add(new SwitchBean(2, 1, "继电器3", -1, 2, false));
                switchBeans.add(new SwitchBean(3, 1, "继电器4", -1, 3, false));

                break;
            case SIX_Four_LightSwitch_And_Double_Scene:// 六路灯光开关四路继电器及两路场景
                //灯光群组
                keyBeans.add(new KeyBean(0, 1, "非可调光1", -1, 0, false));
                keyBeans.add(new KeyBean(1, 1, "非可调光2", -1, 1, false));
                keyBeans.add(new KeyBean(2, 1, "非可调光3", -1, 2, false));
                keyBeans.add(new KeyBean(3, 1, "非可调光4", -1, 3, false));
                //场景群组
                keyBeans.add(new KeyBean(4, 3, "场景1"));
                keyBeans.add(new KeyBean(5, 3, "场景2"));
                //继电器
                switchBeans.add(new SwitchBean(0, 1, "继电器1", -1, 0, false));
                switchBeans.add(new SwitchBean(1, 1, "继电器2", -1, 1, false));
                switchBeans.add(new SwitchBean(2, 1, "继电器3", -1, 2, false));
                switchBeans.add(new SwitchBean(3, 1, "继电器4", -1, 3, false));
                break;

            case SIX_Double_CurtainRemote_And_Double_Scene:// 六路窗帘遥控板双路继电器及两路场景
                //窗帘群组
                keyBeans.add(new KeyBean(0, 5, "窗帘遥控器1", 1, 0, false));
                keyBeans.add(new KeyBean(1, 5, "窗帘遥控器1", 0, 1, false));
                keyBeans.add(new KeyBean(2, 5, "窗帘遥控器2", 3, 2, false));
                keyBeans.add(new KeyBean(3, 5, "窗帘遥控器2", 2, 3, false));
                //场景群组
                keyBeans.add(new KeyBean(4, 3, "场景1"));
                keyBeans.add(new KeyBean(5, 3, "场景2"));
                //继电器
                switchBeans.add(new SwitchBean(0, 2, "继电器1", 1, 0, false));
                switchBeans.add(new SwitchBean(1, 2, "继电器2", 0, 1, false));
                switchBeans.add(new SwitchBean(2, 2, "继电器3", 3, 2, false));
                switchBeans.add(new SwitchBean(3, 2, "继电器4", 2, 3, false));
                break;
            case SIX_Double_CurtainSwitch_And_Double_Scene:// 六路窗帘开关双路继电器及两路场景
                //窗帘群组
                keyBeans.add(new KeyBean(0, 4, "窗帘1", 1, 0, false));
                keyBeans.add(new KeyBean(1, 4, "窗帘1", 0, 1, false));
                keyBeans.add(new KeyBean(2, 4, "窗帘2", 3, 2, false));
                keyBeans.add(new KeyBean(3, 4, "窗帘2", 2, 3, false));
                //场景群组
                keyBeans.add(new KeyBean(4, 3, "场景1"));
                keyBeans.add(new KeyBean(5, 3, "场景2"));
                //继电器
                switchBeans.add(new SwitchBean(0, 2, "继电器1", 1, 0, false));
                switchBeans.add(new SwitchBean(1, 2, "继电器2", 0, 1, false));
                switchBeans.add(new SwitchBean(2, 2, "继电器3", 3, 2, false));
                switchBeans.add(new SwitchBean(3, 2, "继电器4", 2, 3, false));
                break;
            // No exception is raised for an unknown code; the caller sees only empty lists.
            default:
                break;
        }
        // The built lists are neither stored nor returned, so a null listener makes the call do
        // nothing.
        if (listener != null) {
            listener.refreshUI(keyBeans, switchBeans);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it and receive layouts.
     */
    interface RefreshUIListener {
        void refreshUI(List<KeyBean> keyBeans, List<SwitchBean> switchBeans);
    }
}
