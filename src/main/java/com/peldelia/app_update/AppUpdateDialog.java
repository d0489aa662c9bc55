/*
 * Shows a modal app-update prompt with a tips label, a progress bar, a percent label and
 * cancel/update buttons, kept as one shared instance tied to a single context. getInstance builds
 * or rebuilds that instance, and the constructor inflates the layout through init. The setters
 * store their value and then post the view change to the Activity's UI thread, returning the
 * dialog so calls can be chained. The update button hands off to a DownloadListener. destroy
 * unhooks the context so the next getInstance builds a fresh dialog.
 */
package com.peldelia.app_update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldelia.R;

public class AppUpdateDialog extends Dialog{
    /**
     * Compared by identity in getInstance; set to null by destroy to force a rebuild on the next
     * getInstance.
     */
    private Context context;
    /**
     * Only one dialog exists at a time, shared by every caller.
     */
    private static AppUpdateDialog instance;
    private TextView tvTips, tvProgress;
    private Button btnCancel, btnUpdate;
    private ProgressBar progress;

    private String tips = "";
    private int progressValue = 0;
    private String progressPercent = "0";
    private DownloadListener downloadListener = null;
    public interface DownloadListener{
        void downloadApk();
    }
    public void setDownloadListener( DownloadListener downloadListener){
        this.downloadListener = downloadListener;
    }

    private AppUpdateDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Returns the existing dialog only when it was built for this exact context object; otherwise
     * dismisses it if it is showing and builds a new one, so texts and progress from the old
     * dialog are not carried over.
     */
    public static AppUpdateDialog getInstance(Context context) {
        if (null == instance) {
            instance = new AppUpdateDialog(context);
        }
        // Recreate the dialog when it belongs to another (or a destroyed) context
        if(null == instance.context || instance.context != context){
            if (instance.isShowing()) instance.dismiss();
            instance = new AppUpdateDialog(context);
        }
        return instance;
    }

    /**
     * Field initializers have already run, so the views start from "" tips, progress 0 and "0"
     * percent. If there is no window, the view fields stay null, which is why the setters check
     * them.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            // The decor view is passed only so the root's layout params resolve; attachToRoot is
            // false because setContentView attaches it below.
            View view = LayoutInflater.from(context).inflate(R.layout.app_update_dialog, (ViewGroup) getWindow().getDecorView(),false);
            btnCancel = view.findViewById(R.id.btnCancel);
            btnUpdate = view.findViewById(R.id.btnUpdate);
            tvTips = view.findViewById(R.id.tvTips);
            progress = view.findViewById(R.id.progress);
            tvProgress = view.findViewById(R.id.tvProgress);
            if(null != tvTips){
                tvTips.setText(tips);
            }
            if(null != progress){
                progress.setProgress(progressValue);
            }
            if(null != tvProgress){
                tvProgress.setText(progressPercent);
            }
            // Since the dialog is neither cancelable nor closed by outside touches, this button
            // (or a dismiss call) is the way to close it.
            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    }
            );

            btnUpdate.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no listener set the click does nothing and the dialog stays
                            // open.
                            if(null != downloadListener){
                                downloadListener.downloadApk();
                            }
                        }
                    }
            );


            // Wrap-content, centered, and a transparent background so only the layout's own
            // drawing shows.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs after setAttributes, so the pixel width it sets replaces WRAP_CONTENT.
            setDialogWidth(context, window, 0.8d);
            setContentView(view);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }
    /**
     * Portrait screens (height > width) get width × d, everything else half the width; e.g.
     * 1080×1920 with 0.8 gives 864 px, 1920×1080 gives 960 px. A square screen takes the
     * half-width branch, and the int cast truncates.
     */
    public void setDialogWidth(Context context, Window window,Double d) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = (WindowManager)context.
                getSystemService(Context.WINDOW_SERVICE);
        Display d1 = m.getDefaultDisplay();
        d1.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenHeight > screenWidth) {

            layoutParams.width = ((int) (screenWidth * d));
        } else {

            layoutParams.width = ((int) (screenWidth * 0.5d));
        }
        window.setAttributes(layoutParams);
    }
    /**
     * The field is always stored, but the label changes only when the context is an Activity;
     * runOnUiThread runs at once when already on the UI thread, so this is callable from a
     * download thread.
     */
    public AppUpdateDialog setTips(final String tips) {
        this.tips = tips;
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != tvTips){
                        tvTips.setText(tips);
                    }
                }
            });
        }
        return this;
    }
    public AppUpdateDialog setProgressPercent(final String percent) {
        this.progressPercent = percent;
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(null != tvProgress){
                    tvProgress.setText(percent);
                }
            });
        }
        return this;
    }
    public AppUpdateDialog updateProgress(final int progress) {
        this.progressValue = progress;
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(null != this.progress){
                    this.progress.setProgress(progress);
                }
            });
        }
        return this;
    }

    /**
     * Unlike the text setters, the enabled state is not stored in a field and is not reapplied on
     * rebuild.
     */
    public AppUpdateDialog updateBtnCanceleState(final boolean isEnabled) {
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(null != btnCancel){
                    btnCancel.setEnabled(isEnabled);
                }
            });
        }
        return this;
    }
    public AppUpdateDialog updateBtnUpdadateState(final boolean isEnabled) {
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(null != btnUpdate){
                    btnUpdate.setEnabled(isEnabled);
                }
            });
        }
        return this;
    }
    /**
     * Picks one of two fixed labels: the first when isInstall is true, the second otherwise.
     */
    public AppUpdateDialog updateBtnUpdateText(final boolean isInstall) {
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(null != btnUpdate){
                    if(isInstall){btnUpdate.setText("安装");}else {btnUpdate.setText("更新");}
                }
            });
        }
        return this;
    }
    /**
     * Only clears the context when it matches the instance's; the dialog itself is not dismissed
     * here.
     */
    public static void destroy(Context context){
        if(null != instance && context == instance.context){
            instance.context = null;
        }
    }
}
