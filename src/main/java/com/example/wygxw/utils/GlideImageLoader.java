/*
 * Each loading entry point settles on a target width and height and hands off to load. load tags
 * and clears the view, then decodes on a two-thread pool and posts the bitmap back to the main
 * looper. decode reads the source twice: once for its bounds, to pick a power-of-two sample size,
 * and once for the pixels. pauseRequests and resumeRequests do nothing, and getInstance hands out
 * one shared engine.
 */
package com.example.wygxw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.wygxw.R;
import com.luck.picture.lib.engine.ImageEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The picture selector's image engine: decodes local pictures (file paths or content:// URIs) and
 * network images into plain bitmaps, scaled down to the size shown, off the main thread.
 */
public class GlideImageLoader implements ImageEngine {
    /**
     * Target size in pixels for grid cells and album covers. The sampling loop in decode keeps
     * each side at least this large when the source is.
     */
    private static final int GRID_SIZE = 300;
    private static GlideImageLoader instance;

    /**
     * At most two decodes or downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * ImageView may only be changed on the UI thread, so results are posted through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Creates the engine on the first call; later calls return the same object.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // A view that has not been laid out reports 0, so the screen size is used instead: width 0
        // on a 1080-px-wide screen gives a target width of 1080.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        load(context, url, imageView, width, height);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        load(context, url, imageView, maxWidth, maxHeight);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        load(context, url, imageView, GRID_SIZE, GRID_SIZE);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, GRID_SIZE, GRID_SIZE);
    }

    @Override
    public void pauseRequests(Context context) {
    }

    @Override
    public void resumeRequests(Context context) {
    }

    private void load(Context context, final String url, final ImageView imageView, final int width, final int height) {
        // Only the application context goes to the worker, where it serves as the source of the
        // content resolver.
        final Context app = context.getApplicationContext();
        // The view may be recycled for another picture before the bitmap arrives.
        imageView.setTag(R.id.image_loader_url, url);
        // Clears the previous picture so a reused view does not show it while the new one loads.
        imageView.setImageDrawable(null);
        executor.execute(() -> {
            final Bitmap bitmap = decode(app, url, width, height);
            main.post(() -> {
                // A null result leaves the view empty, and a view since tagged with another url
                // keeps that newer request.
                if (bitmap != null && url.equals(imageView.getTag(R.id.image_loader_url))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * The first pass only fills outWidth and outHeight; it consumes the stream, so the source is
     * opened again for the pixels.
     */
    private static Bitmap decode(Context context, String url, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, url)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves both sides at or above the
        // target: 4000x3000 at target 300x300 gives 2, 4, then 8 (500x375), and stops because
        // 4000/16 is 250. A non-positive target keeps 1.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = open(context, url)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The url's scheme picks the source: http or https through URL, content, file or
     * android.resource through the ContentResolver, and anything else is treated as a file path. A
     * null url gives null, which decode turns into a null bitmap.
     */
    private static InputStream open(Context context, String url) throws IOException {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new URL(url).openStream();
        }
        if (url.startsWith("content://") || url.startsWith("file://") || url.startsWith("android.resource://")) {
            return context.getContentResolver().openInputStream(Uri.parse(url));
        }
        return new FileInputStream(url);
    }
}
