/*
 * Keeps decoded bitmaps keyed by their url in a concurrent map, so loader threads can store them
 * while other threads read.
 */
package app.image.loader;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps already loaded, by url.
 */
public class ImageCache {
    public Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
}
