package com.norsaria.moreapps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URL into ImageViews off the main thread. Pictures are kept decoded in
 * memory and downloaded into the cache directory, and decoded downsampled towards the size asked.
 * A list row reused for another picture before its download ends is not given the old one.
 */
public class ImageLoader {

    /**
     * Without sizeOf, LruCache counts entries, so this holds up to 50 pictures whatever their size
     * in bytes.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(50);
    /**
     * Holds the last URL asked for each view. Weak keys let views dropped by their list be
     * collected.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most five loads run at once; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "moreapps");
        cacheDir.mkdirs();
    }

    /**
     * Shows the picture of url in imageView: at once when it is in memory, else once loaded.
     *
     * @param url          URL of the picture.
     * @param imageView    the view.
     * @param requiredSize the picture is downsampled by powers of two while both sides stay at
     *                     least this size.
     */
    public void DisplayImage(final String url, final ImageView imageView, final int requiredSize) {
        // Recorded first, so a later request for the same view overrides this one.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the old picture, so a reused row does not show another row's image while loading.
        imageView.setImageBitmap(null);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url, requiredSize);
                if (loaded != null) {
                    // Cached even when the view has moved on, so the next request for this URL
                    // finds it.
                    memoryCache.put(url, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set only if the view still wants this URL; otherwise the picture of a
                        // reused row is kept.
                        if (loaded != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url, int requiredSize) {
        // The URL's hash names the file, so a URL downloaded once is read from disk afterwards.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                InputStream input = connection.getInputStream();
                // The download goes to a temporary file and is then renamed, so a partial download
                // never carries the final name.
                File temp = File.createTempFile("img", null, cacheDir);
                OutputStream output = new FileOutputStream(temp);
                Utils.CopyStream(input, output);
                output.close();
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
                input.close();
                connection.disconnect();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example for 1000x800 with requiredSize 200: 500x400 fits, giving 2; 250x200 fits,
            // giving 4; 125x100 does not. Decoded at 4, the picture is 250x200.
            while (bounds.outWidth / (options.inSampleSize * 2) >= requiredSize
                    && bounds.outHeight / (options.inSampleSize * 2) >= requiredSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            // An undecodable file is deleted, so the next request downloads it again.
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure drops the file, so nothing partial stays in the cache.
            file.delete();
            return null;
        }
    }
}
