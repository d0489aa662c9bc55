/*
 * Adds a presenter and the IView callbacks to the base fragment. onCreate creates a main-thread
 * handler and obtains the presenter from bindPresenter, and onDestroy clears pending handler work,
 * dismisses both dialogs and detaches the presenter. A single progress dialog and a single tip
 * dialog are created lazily and reused, with their text replaced on later calls. Display methods
 * hop to the UI thread through the host activity and do nothing when the fragment is not attached.
 * Progress dismissal keeps the loader on screen for a minimum time, and the network error
 * callbacks close the progress first and show their message from its dismiss listener.
 */
package com.fentezo.uilibs.fragment;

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
import androidx.fragment.app.FragmentActivity;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.FontHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;

public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment implements IView {
    P presenter;
    protected Handler uiHandler;
    private UIProgressDialog progressDialog;
    private UIAlertDialog tipDialog;
    /**
     * Minimum time in milliseconds a shown progress dialog stays visible before dismissProgress
     * closes it.
     */
    private static final int MIN_SHOW_INTERVAL = 500;
    /**
     * Uptime in milliseconds when the progress dialog was last shown; compared against
     * MIN_SHOW_INTERVAL in dismissProgress.
     */
    private long showProgressTimestamp = 0;
    /**
     * Shared timeout action, posted by the addTimer overloads that take no runnable and removed by
     * removeTimer; it dismisses the progress and shows a timeout toast.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
        }
    };

    /**
     * Posting again before removeTimer queues another copy of the same runnable; removeCallbacks
     * clears all pending copies at once.
     */
    protected void addTimer(int delayMillis){
        uiHandler.postDelayed(timeoutRunnable, delayMillis);
    }

    protected void addTimer(){
        // Default timeout of 8000 ms, i.e. eight seconds.
        uiHandler.postDelayed(timeoutRunnable, 8000);
    }

    protected void removeTimer(){
        uiHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The listener runs once the progress closes, or right away if no progress dialog is showing.
     */
    protected void removeTimerDismissProgress(DialogInterface.OnDismissListener dismissListener){
        dismissProgress(dismissListener);
        uiHandler.removeCallbacks(timeoutRunnable);
    }

    protected void addTimer(int delayMillis, Runnable runnable){
        uiHandler.postDelayed(runnable, delayMillis);
    }

    protected void removeTimer(Runnable runnable){
        uiHandler.removeCallbacks(runnable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so timer runnables always run on the UI thread wherever
        // addTimer is called from.
        uiHandler = new Handler(Looper.getMainLooper());
        presenter = bindPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler!= null){
            // Passing null removes every pending callback and message, including the timeout
            // runnable and any delayed progress dismissal; the handler is then nulled.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (tipDialog != null ){
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P bindPresenter();

    /**
     * Binds the presenter on demand if it has not been set yet, e.g. when called before onCreate.
     */
    public P getPresenter() {
        if (presenter == null){
            presenter = bindPresenter();
        }
        return presenter;
    }

    /**
     * The first call builds the dialog with the given message and styles its message view; later
     * calls only replace the text, so the builder settings never change after creation.
     */
    public UIProgressDialog getProgressDialog(String msg){
        if (progressDialog == null){
            progressDialog = new UIProgressDialog.WeBoBuilder(getContext())
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setMinHeight(SizeUtils.dp2px(getContext(), 30))
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(msg)
                    .create();
            TextView tv_message = progressDialog.getMessage();
            TextViewCompat.setTextAppearance(tv_message,R.style.BwTextStyle_MainText);
            FontHelper.setFont(getContext(),tv_message);
        }else {
            progressDialog.getMessage().setText(msg);
        }
        return progressDialog;
    }

    @Override
    public void loadProgress(final String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getProgressDialog(msg).show();
                // The timestamp is taken after show so the minimum display interval counts from
                // the moment the dialog appeared.
                showProgressTimestamp = SystemClock.uptimeMillis();
            }
        });
    }

    public void loadProgress(final int msgResId) {
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resolves the string on the UI thread and goes through the string overload;
                // runOnUiThread runs at once when already on the UI thread, so no extra delay is
                // added.
                loadProgress(getString(msgResId));
            }
        });
    }

    @Override
    public void dismissProgress(final DialogInterface.OnDismissListener dismissListener) {
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Three cases: with no dialog the listener gets null; with a hidden dialog the
                // listener is called directly with it; with a showing dialog the listener is
                // attached and the dialog closes now or after the rest of the minimum interval.
                if (progressDialog != null ){
                    if (!progressDialog.isShowing()){
                        if (dismissListener != null){
                            dismissListener.onDismiss(progressDialog);
                        }
                    }else {
                        // The listener is set before dismissing so it fires from the dialog's own
                        // dismiss event rather than being called here.
                        progressDialog.setOnDismissListener(dismissListener);
                        // Example: shown 200 ms ago gives 200 < 500, so dismissal is delayed by
                        // 300 ms; shown 700 ms ago, the dialog is dismissed immediately.
                        long durationAfterShow = SystemClock.uptimeMillis() - showProgressTimestamp;
                        if (durationAfterShow < MIN_SHOW_INTERVAL){
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, MIN_SHOW_INTERVAL - durationAfterShow);
                        }else{
                            progressDialog.dismiss();
                        }
                    }

                }else{
                    if (dismissListener != null){
                        dismissListener.onDismiss(null);
                    }
                }

            }
        });

    }

    protected UIAlertDialog getTipDialog(final CharSequence title, final CharSequence msg, final CharSequence positiveText, final DialogInterface.OnClickListener positiveClickListener){
        // The local copy shadows the field; the first branch assigns both so the dialog is cached
        // for reuse.
        UIAlertDialog tipDialog = this.tipDialog;
        if (tipDialog == null ){
            tipDialog = this.tipDialog = PopViewHelper.getTipDialog(getContext(),title, msg);
            Button btn_positive = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn_positive.setText(positiveText);
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the cached field, which is the same object as the
                    // local after creation.
                    positiveClickListener.onClick(BaseMvpFragment.this.tipDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }else {
            // Reuse path: the title, message, button text and click handler are all replaced, so
            // only the latest caller's listener responds.
            tipDialog.getTitle().setText(title);
            tipDialog.getMessage().setText(msg);
            Button btn_positive = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn_positive.setText(positiveText);
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positiveClickListener.onClick(BaseMvpFragment.this.tipDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return tipDialog;
    }

    public void showTipDialog(final CharSequence title, final CharSequence msg, final CharSequence positiveText, final DialogInterface.OnClickListener positiveClickListener) {
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTipDialog(title,msg,positiveText,positiveClickListener).show();
            }
        });
    }

    /**
     * The resource strings are resolved on the calling thread before the call hops to the UI
     * thread.
     */
    public void showTipDialog(final int titleResId, final int msgResId, final int positiveTextResId, DialogInterface.OnClickListener positiveClickListener) {
        showTipDialog(getString(titleResId),getString(msgResId),getString(positiveTextResId),positiveClickListener);
    }

    /**
     * Convenience form using the shared tip title and confirm text; its button only dismisses the
     * dialog.
     */
    public void showTipDialog(final CharSequence msg){
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        showTipDialog(getString(R.string.tip),msg,getString(R.string.confirm),clickListener);
    }

    public void showTipDialog(final int msgResId){
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        showTipDialog(getString(R.string.tip),getString(msgResId),getString(R.string.confirm),clickListener);
    }

    @Override
    public void showToast(final String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the runnable runs, not when showToast was called.
                ToastUtil.getInstance().showToast(getSelfActivity(),msg);
            }
        });
    }

    @Override
    public  <T extends Activity> T getSelfActivity() {
        // Unchecked cast: the type the caller expects must match the actual host activity, or a
        // ClassCastException surfaces at the call site.
        return (T) getActivity();
    }

    @Override
    public void onRequestTimeout() {
        // The toast is shown from the dismiss listener, so it appears only after the progress
        // dialog closes, including after any minimum-interval delay.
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
    public void onErrorMsg(final String msg) {
        // Same ordering for server errors, but the message goes into the reusable tip dialog
        // instead of a toast.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

}
