package com.milerix.baladesdurables.presentation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures in ImageViews. A picture is read off the main thread, from the web or from the
 * app's files when its walk is downloaded (an absolute or file:// path), and set on the main
 * thread. When a recycled view is given another picture meanwhile, the older one is dropped.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 30000;

    private static final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The last picture asked for each view; read and written on the main thread only.
     */
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    public static void show(String url, ImageView imageView) {
        load(url, imageView, 0, null, View.GONE);
    }

    public static void show(Drawable drawable, ImageView imageView) {
        requests.remove(imageView);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Shows the progress bar until the picture is there (or failed), then removes it.
     */
    public static void show(Context context, String url, ImageView imageView, ProgressBar progressBar) {
        load(url, imageView, 0, progressBar, View.GONE);
    }

    /**
     * Shows the loader while the picture loads, then hides it and keeps its place.
     */
    public static void showAndHideLoader(String url, ImageView imageView, ProgressBar progressBar) {
        load(url, imageView, 0, progressBar, View.INVISIBLE);
    }

    /**
     * Shows the centre square of the picture, scaled to size x size pixels.
     */
    public static void showWithSquareDimension(String url, ImageView imageView, int size) {
        load(url, imageView, size, null, View.GONE);
    }

    public static void showWithSquareDimension(Drawable drawable, ImageView imageView, int size) {
        requests.remove(imageView);
        imageView.setImageDrawable(drawable == null ? null : new BitmapDrawable(imageView.getResources(), toSquare(toBitmap(drawable), size)));
    }

    private static void load(final String url, final ImageView imageView, final int squareSize,
                             final ProgressBar progressBar, final int hiddenVisibility) {
        imageView.setImageDrawable(null);
        if (url == null || url.isEmpty()) {
            requests.remove(imageView);
            if (progressBar != null) {
                progressBar.setVisibility(hiddenVisibility);
            }
            return;
        }
        requests.put(imageView, url);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        executor.execute(() -> {
            Bitmap picture = read(url);
            if (picture != null && squareSize > 0) {
                picture = toSquare(picture, squareSize);
            }
            final Bitmap result = picture;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A view given another picture since then keeps the newer one.
                if (!url.equals(requests.get(imageView))) {
                    return;
                }
                requests.remove(imageView);
                if (result != null) {
                    imageView.setImageBitmap(result);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(hiddenVisibility);
                }
            });
        });
    }

    /**
     * Decodes the picture at url, a local path or a web address; null when it cannot be read.
     */
    private static Bitmap read(String url) {
        if (url.startsWith("file://")) {
            return BitmapFactory.decodeFile(url.substring("file://".length()));
        }
        if (url.startsWith("/")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The centre square of the bitmap, scaled to size x size.
     */
    private static Bitmap toSquare(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }
}
