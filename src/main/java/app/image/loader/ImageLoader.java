/*
 * Downloads and decodes images on a pool of three threads, stores each bitmap in the shared cache,
 * then posts it to the main thread to set on its view. The imageViews map ties each view to the
 * url it currently wants. A request counts as reused, and is dropped, whenever that entry differs
 * from its own url. The check runs before the download and again on the main thread before the
 * bitmap is set.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, caches them by url and sets each on its view, as long as the view
 * still wants that url.
 */
public class ImageLoader {
    /**
     * Weak keys let views that are gone drop out. A view must be mapped to the request's url
     * before its task runs, since a missing entry reads as null and makes reused() true.
     */
    public Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public ImageCache imageCache = new ImageCache();
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    public Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public class ImageRequest {
        public String url;
        public ImageView imageView;

        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        public boolean reused() {
            return !url.equals(imageViews.get(imageView));
        }
    }

    public class LoadTask implements Runnable {
        public ImageRequest request;

        public LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (request.reused())
                return;
            final Bitmap bitmap;
            // Any failure to open, read or decode is logged and ends the task without touching the
            // view or the cache.
            try (InputStream input = new URL(request.url).openStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                Log.d("image", e.toString());
                return;
            }
            // decodeStream returns null for data it cannot decode, and then nothing is cached.
            if (bitmap == null)
                return;
            imageCache.cache.put(request.url, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again here because the view may have been given another url while
                    // the download ran.
                    if (!request.reused())
                        request.imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
