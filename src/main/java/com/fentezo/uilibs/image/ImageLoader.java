/*
 * Static helpers that start asynchronous Glide loads through GlideApp into an ImageView, from a
 * drawable or raw resource id, a File, a URL or a URL string. Each call builds one request from
 * the given Activity, Fragment or Context and ends it with into(view). Only the URL and string
 * overloads set a loading placeholder and a failure image. The resource overloads can add a
 * RoundedCorners transformation, a black_25 color filter, or both. No state is kept between calls.
 */
package com.fentezo.uilibs.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.fragment.app.Fragment;

import com.fentezo.uilibs.R;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class ImageLoader {

    public static void loadImage(Activity activity, ImageView view, @RawRes @DrawableRes int imageResId) {
        GlideApp.with(activity)
                .load(imageResId)
                .into(view);
    }

    public static void loadImage(Context context, ImageView view, @RawRes @DrawableRes int imageResId) {
        GlideApp.with(context)
                .load(imageResId)
                .into(view);
    }

    public static void loadImage(Context context, ImageView view, File file) {
        GlideApp.with(context)
                .load(file)
                .into(view);
    }

    /**
     * The URL is passed as its toString() text, so it loads the same way as the string overload
     * below. img_loading shows while the request is pending, and img_load_failed replaces it if
     * the load fails.
     */
    public static void loadImage(Context context, ImageView view, URL url) {
        GlideApp.with(context)
                .load(url.toString())
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_load_failed)
                .into(view);
    }

    public static void loadImage(Context context, ImageView view, String imgUrl) {
        GlideApp.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_load_failed)
                .into(view);
    }

    /**
     * borderRadius is passed to Glide's RoundedCorners, which reads it as a radius in pixels. The
     * Fragment overload below does the same with the fragment as the request owner.
     */
    public static void loadImageWithRoundCorner(Activity activity, ImageView imageView, @RawRes @DrawableRes int imageResId, int borderRadius) {
        GlideApp.with(activity)
                .load(imageResId)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(borderRadius)))
                .into(imageView);
    }

    public static void loadImageWithRoundCorner(Fragment fragment, ImageView imageView, @RawRes @DrawableRes int imageResId, int borderRadius) {
        GlideApp.with(fragment)
                .load(imageResId)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(borderRadius)))
                .into(imageView);
    }

    /**
     * MultiTransformation applies its parts in the order given, so the black_25 color filter is
     * applied to the bitmap first and the corners of the tinted result are rounded afterwards.
     */
    public static void loadImageWithRoundCornerAndMask(Context context, ImageView imageView, @RawRes @DrawableRes int imageResId, int borderRadius) {
        GlideApp.with(context)
                .load(imageResId)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new ColorFilterTransformation(context.getResources().getColor(R.color.black_25)), new RoundedCorners(borderRadius))))
                .into(imageView);
    }

    /**
     * Uses the same tint as the method above, without rounding. The color is read from the
     * Context's resources on every call.
     */
    public static void loadImageWithMask(Context context, ImageView imageView, @RawRes @DrawableRes int imageResId) {
        GlideApp.with(context)
                .load(imageResId)
                .apply(RequestOptions.bitmapTransform(new ColorFilterTransformation(context.getResources().getColor(R.color.black_25))))
                .into(imageView);
    }
}
