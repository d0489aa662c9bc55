/*
 * An attached list popup whose width can be fixed with setPopWith; a width of zero or less,
 * including the default -1, falls back to the library's own width.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.AttachListPopupView;

public class ListPopView extends AttachListPopupView {

    private int popWith = -1;

    public ListPopView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getPopupWidth() {
        return popWith > 0 ? popWith : super.getPopupWidth();
    }

    public void setPopWith(int popWith) {
        this.popWith = popWith;
    }
}
