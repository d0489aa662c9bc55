/*
 * Declares an empty presenter contract for an infrared list screen.
 */
package com.peldelia.product.infrared.contract;

import com.fentezo.uilibs.IPresenter;

public interface InfraredListContract {

    interface Ptr extends IPresenter {

    }
}
