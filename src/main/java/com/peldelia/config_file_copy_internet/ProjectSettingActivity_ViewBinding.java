/*
 * Connects ProjectSettingActivity's two text views to its onViewClicked handler and undoes that on
 * unbind. The one-argument constructor searches the activity's decor view. Both listeners are
 * DebouncingOnClickListener instances, so rapid repeated taps do not each fire the handler.
 */
package com.peldelia.config_file_copy_internet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelia.R;

public class ProjectSettingActivity_ViewBinding implements Unbinder {
    private ProjectSettingActivity target;

    private View uploadConfigFileView;
    private View downloadConfigFileView;

    public ProjectSettingActivity_ViewBinding(ProjectSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProjectSettingActivity_ViewBinding(ProjectSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and this string names the bound method in
        // that error.
        view = Utils.findRequiredView(source, R.id.tvUploadConfigFile, "method 'onViewClicked'");
        uploadConfigFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewClicked) {
                target.onViewClicked(viewClicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.tvDownloadConfigFile, "method 'onViewClicked'");
        downloadConfigFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewClicked) {
                target.onViewClicked(viewClicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;


        // The listeners are removed so the views no longer hold a reference back to the activity.
        uploadConfigFileView.setOnClickListener(null);
        uploadConfigFileView = null;

        downloadConfigFileView.setOnClickListener(null);
        downloadConfigFileView = null;
    }
}
