/*
 * Base presenter that holds its view only through a weak reference, so the presenter never keeps
 * the view alive, and posts UI work onto the view's activity thread. Subclasses reach the view
 * through getView, which returns null once the view is collected or detachView has run; notifyUi
 * and uiToast silently drop work in those cases.
 */
package com.fentezo.uilibs;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * <p>Description  : Mvp框架中的Presenter 基类.
 * 提供和view的连接，提供实例的获取，提供便捷更新UI的方法</p>
 */

public abstract class BasePresenter<V extends IView> implements IPresenter {

	/**
	 * Set to null by detachView; every reader checks for null first.
	 */
	private WeakReference<V> weakReference;

	public BasePresenter(V view) {
		weakReference = new WeakReference<>(view);
	}

	/********************************** MVP ***************************************/
	public V getView() {
		return isAttachedView() ? weakReference.get() : null;
	}

	/**
	 * Presenter中是否持有View
	 */
	@Override
	public boolean isAttachedView() {
		return weakReference != null && weakReference.get() != null;
	}


	/**
	 * Activity销毁时，需要调用此方法，清空引用
	 */
	@Override
	public void detachView() {
		if (weakReference != null) {
			weakReference.clear();
			weakReference = null;
		}
	}

	/**
	 * 用于便捷更新Ui 线程尽可能简洁
	 */
	@Override
	public synchronized void notifyUi(final Runnable runnable) {
		if (!isAttachedView()) {
			return;
		}
		final V v = getView();
		if (v == null) {
			return;
		}
		final Activity activity = v.getSelfActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ui线程 弹吐司
	 */
	public void uiToast(final String msg) {
		notifyUi(new Runnable() {
			@Override
			public void run() {
				getView().showToast(msg);
			}
		});
	}
}
