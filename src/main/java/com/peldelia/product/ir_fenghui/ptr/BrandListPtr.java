/*
 * Presenter for a brand list view. initData returns right after starting a new thread whose run
 * method has no statements, and it calls no view method.
 */
package com.peldelia.product.ir_fenghui.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.BrandListContract;

public class BrandListPtr extends BasePresenter<BrandListContract.View> implements BrandListContract.Ptr {

    public BrandListPtr(BrandListContract.View view) {
        super(view);
    }

    @Override
    public void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();

    }


}
