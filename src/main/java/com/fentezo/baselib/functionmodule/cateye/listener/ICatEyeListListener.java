/*
 * Callback with two outcomes: a list of CatEye entries on success, or an error message String.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;

import java.util.List;

public interface ICatEyeListListener {
    void onCatEyeList(List<CatEye> catEyes);
    void onError(String message);
}
