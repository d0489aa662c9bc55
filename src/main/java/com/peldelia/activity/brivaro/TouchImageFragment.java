/*
 * Shows one picture, loaded from a path or URL through xUtils, in a TouchImageView. onCreateView
 * reads the URL from the arguments, starts an asynchronous load and sets the drawable from cache
 * or network; a load error asks the hosting TouchImageActivity for a toast. Tapping the picture
 * finishes the activity.
 */
package com.peldelia.activity.brivaro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldelia.R;
import com.peldelia.widget.TouchImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The lint check is silenced because of the constructor that takes the URL. It also keeps the URL
 * in the arguments, so a fragment the framework recreates through the no-argument constructor
 * shows the same picture.
 */
@SuppressLint("ValidFragment")
public class TouchImageFragment extends Fragment {
    private String url = "";
    private View view;
    private TouchImageView imageView;
    private TouchImageActivity activity;
    public TouchImageFragment() {
    }
    public TouchImageFragment(String url) {
            this.url = url;
            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            setArguments(arguments);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties the fragment to TouchImageActivity; any other host throws
        // ClassCastException here.
        activity = (TouchImageActivity) context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // Inflated without a parent, so the layout's own root layout parameters are not applied
        // against the container.
        view = inflater.inflate(R.layout.fragment_touchimageview, null);
        imageView = (TouchImageView) view.findViewById(R.id.touch_img);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().loadDrawable(url, imageOptions, new Callback.CacheCallback<Drawable>() {

            @Override
            public boolean onCache(Drawable result) {
                imageView.setImageDrawable(result);
                return false;
            }

            @Override
            public void onSuccess(Drawable result) {
                imageView.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the activity saved in onAttach to show the failure message.
                activity.showToast(R.string.toast_load_failed);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set here because it needs imageView, which onCreateView has already assigned.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

}
