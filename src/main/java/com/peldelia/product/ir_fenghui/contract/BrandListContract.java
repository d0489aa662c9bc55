/*
 * Pairs a presenter's initData, which takes no arguments, with a view callback, onInitDataSuccess,
 * that receives a Device.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface BrandListContract {
    interface View extends IView {
        void onInitDataSuccess(Device device);
    }

    interface Ptr extends IPresenter {
        void initData();
    }
}
