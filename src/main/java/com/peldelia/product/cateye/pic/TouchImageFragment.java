/*
 * Shows one local image file in a zoomable view and closes the host activity when the image is
 * tapped. The path comes from the fragment arguments, so a fragment the system recreates shows the
 * same image.
 */
package com.peldelia.product.cateye.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentezo.cateye.util.FileHelper;
import com.peldelia.R;

public class TouchImageFragment extends Fragment {
    private TouchImageView imageView;
    private View view;
    /**
     * Kept in the arguments as well, so a fragment rebuilt through the empty constructor reads it
     * back when its view is created.
     */
    private String url = "";
    private TouchImageActivity activity;

    public TouchImageFragment() {
    }

    /**
     * Used by TouchViewPagerAdapter. It stores the path both in the field and in the arguments.
     */
    public TouchImageFragment(String url) {
        this.url = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast fails unless the host is a TouchImageActivity.
        activity = (TouchImageActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the arguments restores the path when the fragment was recreated through the
        // empty constructor.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        view = inflater.inflate(R.layout.app_fragment_touchimageview, null);
        imageView = view.findViewById(R.id.touch_img);

        Bitmap bitmap = null;
        try {
            if (FileHelper.fileIsExist(url)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A null config lets the decoder choose the pixel format. The bitmap stays null if
                // the file is missing or decoding fails.
                opts.inPreferredConfig = null;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(url, opts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap leaves the view with no image rather than failing.
        imageView.setImageBitmap(bitmap);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // A tap anywhere on the image closes the whole viewer, not only this page.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }
}
