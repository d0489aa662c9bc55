package com.fentezo.uilibs;

/**
 * <p>Description  : Mvp框架中的Presenter 基接口</p>
 */

public interface IPresenter {

    /**
     * Presenter中是否持有View
     */
    public boolean isAttachedView();


    /**
     * Activity销毁时，需要调用此方法，清空引用
     */
    public void detachView();

    /**
     * 用于便捷更新Ui 线程尽可能简洁
     */
    public void notifyUi(final Runnable runnable);

}
