/*
 * Declares empty View and Ptr interfaces that add nothing beyond IView and IPresenter.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface InfraredListContract {
    interface View extends IView {

    }

    interface Ptr extends IPresenter {

    }
}
