// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** Entry point: a Builder collects display options and binds them to a popup in asCustom. */
public class XPopup {

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
        }

        public Builder autoFocusEditText(boolean value) {
            info.autoFocusEditText = value;
            return this;
        }

        public Builder autoOpenSoftInput(boolean value) {
            info.autoOpenSoftInput = value;
            return this;
        }

        public Builder moveUpToKeyboard(boolean value) {
            info.moveUpToKeyboard = value;
            return this;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder hasShadowBg(boolean value) {
            info.hasShadowBg = value;
            return this;
        }

        public Builder maxWidth(int value) {
            info.maxWidth = value;
            return this;
        }

        public Builder maxHeight(int value) {
            info.maxHeight = value;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            info.popupAnimation = animation;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        /** Binds the options to the popup and returns it; nothing is shown until show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}
