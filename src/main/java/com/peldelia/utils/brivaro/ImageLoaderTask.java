package com.peldelia.utils.brivaro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture (a peephole snapshot URL, or a local file path) off the main thread and shows
 * it in the given ImageView, if that view is still alive. A failed load leaves the view as it is.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewRef;

    public ImageLoaderTask(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        String source = params[0];
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return BitmapFactory.decodeFile(source);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageViewRef.get();
        if (bitmap != null && view != null && !isCancelled()) {
            view.setImageBitmap(bitmap);
        }
    }
}
