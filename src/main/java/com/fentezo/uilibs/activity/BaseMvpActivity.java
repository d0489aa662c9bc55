/*
 * Base activity for screens using a presenter: it creates the presenter in onCreate, implements
 * the view callbacks with a shared progress dialog, a reusable tip dialog and toasts, and offers
 * main-thread timers for request timeouts. Every dialog and toast call is posted with
 * runOnUiThread, so presenters may call from any thread. Error callbacks first dismiss the
 * progress dialog and show their toast or tip only from its dismiss listener, so messages follow
 * the dialog closing. onDestroy cancels pending timers, dismisses both dialogs and detaches the
 * presenter.
 */
package com.fentezo.uilibs.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.FontHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;

/**
 * 描述：新的带MVP的基Activity
 * 将重复性、方法性操作放入基类
 * 其他功能代码，写入其他派生类，由各自派生类完成
 */

public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements IView {

	P presenter;
	/**
	 * Main-thread handler, only non-null between onCreate and onDestroy; the timer methods must be
	 * called inside that span.
	 */
	protected Handler uiHandler;

	protected void addTimer(int delay) {
		uiHandler.postDelayed(timeoutRunnable, delay);
	}

	protected void addTimer() {
		// Default timeout of 8000 ms; calling addTimer again before it fires queues another run,
		// and removeTimer cancels all queued runs of it.
		uiHandler.postDelayed(timeoutRunnable, 8000L);
	}

	protected void removeTimer() {
		uiHandler.removeCallbacks(timeoutRunnable);
	}

	protected void removeTimerDismissProgress(DialogInterface.OnDismissListener dismissListener) {
		dismissProgress(dismissListener);
		uiHandler.removeCallbacks(timeoutRunnable);
	}

	protected void addTimer(int delay, Runnable myRunnable) {
		uiHandler.postDelayed(myRunnable, delay);
	}

	protected void removeTimer(Runnable myRunnable) {
		uiHandler.removeCallbacks(myRunnable);
	}

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// On timeout, hides the progress dialog and shows a fixed timeout toast.
			dismissProgress(null);
			showToast("响应超时");
			removeTimer();
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(Looper.getMainLooper());
		// The return value is stored, so getPresenter returns this same instance.
		presenter = bindPresenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		if (progressDialog != null) {
			// The dismiss listener is cleared first so a pending callback does not show a toast or
			// dialog for a destroyed activity.
			progressDialog.setOnDismissListener(null);
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		if (presenter != null) {
			presenter.detachView();
		}
	}

	@SuppressWarnings("unchecked")
	public P getPresenter() {
		if (presenter == null) {
			// Fallback for calls before onCreate has bound the presenter.
			presenter = bindPresenter();
		}
		return presenter;
	}

	//模板模式必带暴露方法，不同实现
	public abstract P bindPresenter();

	/**
	 * 加载进度
	 */
	private UIProgressDialog progressDialog;

	@Override
	public UIProgressDialog getProgressDialog(String message) {
		// One dialog is reused for the activity's lifetime: the first call builds and styles it
		// with the message, later calls only replace the message text.
		if (progressDialog == null) {
			progressDialog = new UIProgressDialog.WeBoBuilder(this)
					.setBackgroundColor(Color.WHITE)
					.setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
					.setCancelable(false)
					.setIndeterminateDrawable(R.drawable.dialog_loading)
					.setCanceledOnTouchOutside(false)
					.setMessage(message)
					.setMinHeight(SizeUtils.dp2px(this, 30))
					.create();
			TextView tipTv = progressDialog.getMessage();
			TextViewCompat.setTextAppearance(tipTv, R.style.BwTextStyle_MainText);
			FontHelper.setFont(this, tipTv);
		} else {
			progressDialog.getMessage().setText(message);
		}
		return progressDialog;
	}

	private UIAlertDialog tipDialog;
	// 最短显示时间
	private static final int MIN_SHOW_INTERVAL = 500;

	private long showProgressTimestamp = 0;

	public void loadProgress(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getProgressDialog(message).show();
				// Time of showing, used by dismissProgress to keep the dialog up for at least
				// MIN_SHOW_INTERVAL.
				showProgressTimestamp = SystemClock.uptimeMillis();
			}
		});
	}

	public void loadProgress(final int msgId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Resolves the string on the UI thread, then posts again through the String
				// overload.
				loadProgress(getString(msgId));
			}
		});
	}

	@Override
	public void dismissProgress(final DialogInterface.OnDismissListener dismissListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					// If nothing is showing, the listener runs at once instead of waiting for a
					// dismiss that will not come.
					if (!progressDialog.isShowing()) {
						if (dismissListener != null) {
							dismissListener.onDismiss(progressDialog);
						}
						return;
					}
					// The listener stays set on the dialog until the next call replaces it.
					progressDialog.setOnDismissListener(dismissListener);
					long now = SystemClock.uptimeMillis();
					long pass = now - showProgressTimestamp;
					// Example: shown at 1000 ms and dismissed at 1200 ms gives pass 200, so the
					// dismiss is delayed 300 ms.
					if (pass < MIN_SHOW_INTERVAL) {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						}, MIN_SHOW_INTERVAL - pass);
					} else {
						progressDialog.dismiss();
					}
				} else {
					if (dismissListener != null) {
						// With no dialog ever built, the listener gets a null dialog argument.
						dismissListener.onDismiss(null);
					}
				}
			}
		});
	}

	protected UIAlertDialog getTipDialog(CharSequence title, CharSequence message,
	                                     CharSequence positiveText,
	                                     final DialogInterface.OnClickListener positiveClickListener) {
		// Only one tip dialog exists; a call while it is showing overwrites its title, message and
		// button in place.
		if (tipDialog == null) {
			tipDialog = PopViewHelper.getTipDialog(this, title, message);
			Button positiveBtn = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveBtn.setText(positiveText);
			// positiveClickListener receives the tip dialog and BUTTON_POSITIVE; it must not be
			// null.
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveClickListener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
		} else {
			tipDialog.getTitle().setText(title);
			tipDialog.getMessage().setText(message);
			Button positiveBtn = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveBtn.setText(positiveText);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveClickListener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
		return tipDialog;
	}

	public void showTipDialog(final CharSequence title, final CharSequence message,
	                          final CharSequence positiveText,
	                          final DialogInterface.OnClickListener positiveClickListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Failures while building or showing the dialog are logged and dropped.
					getTipDialog(title, message, positiveText, positiveClickListener).show();
				} catch (Exception e) {
					LogHelper.e(e.toString());
				}
			}
		});
	}

	public void showTipDialog(int title, int message,
	                          int positiveText,
	                          DialogInterface.OnClickListener positiveClickListener) {
		showTipDialog(getString(title), getString(message), getString(positiveText),
				positiveClickListener);
	}

	public void showTipDialog(CharSequence message) {
		showTipDialog(getString(R.string.tip),
				message,
				getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Default confirm action only closes the dialog.
						dialog.dismiss();
					}
				});
	}

	public void showTipDialog(int message) {
		showTipDialog(getString(R.string.tip),
				getString(message),
				getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance().showToast(getSelfActivity(), message);
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Activity> T getSelfActivity() {
		return (T) this;
	}

	@Override
	public void onRequestTimeout() {
		// The timeout toast waits for the progress dialog to close, including any minimum-display
		// delay.
		dismissProgress(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showToast(getString(R.string.request_timeout));
			}
		});
	}

	@Override
	public void onNoConnection() {
		dismissProgress(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showToast(getString(R.string.no_connection));
			}
		});
	}

	@Override
	public void onErrorMsg(final String message) {
		dismissProgress(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Server error text is shown in a tip dialog with the default title and confirm
				// button.
				showTipDialog(message);
			}
		});
	}
}
