package com.fentezo.uilibs.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for Glide requests of the UI kit. Glide's annotation processor is not used in this
 * build, so this hand-written class hands out Glide's own request managers.
 */
final class GlideApp {
    private GlideApp() {
    }

    static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    static RequestManager with(Context context) {
        return Glide.with(context);
    }

    static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
