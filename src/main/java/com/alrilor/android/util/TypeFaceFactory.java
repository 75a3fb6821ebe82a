/*
 * Loads a font from assets once per path and reuses it from a shared cache.
 */
package com.alrilor.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

public class TypeFaceFactory {
    public static Typeface getTypeFace(Context ctx, String typefacePath) {
        Typeface typeface = sTypefaceCache.get(typefacePath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), typefacePath);
            sTypefaceCache.put(typefacePath, typeface);
        }
        return typeface;
    }

    /**
     * Holds five typefaces; loading a sixth path evicts the least recently used one.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(5);
}
