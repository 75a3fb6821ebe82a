package com.dranenor.speedtest.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.alrilor.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, one instance per path. With the glow effect on (dense
 * screens), text set through setTypefaceOnTextView gets a soft halo in its own colour.
 */
public class FontFactory {
    private static Logger logger = Logger.getLogger(FontFactory.class);
    private static final float GLOW_RADIUS = 4.0f;

    private static AssetManager assetManager;
    private static boolean glowEffect;
    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public static void setGlowEffect(boolean glow) {
        glowEffect = glow;
    }

    /**
     * The typeface at assetPath, or the default typeface when the asset cannot be loaded.
     */
    public static synchronized Typeface getFont(String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assetManager, assetPath);
            } catch (RuntimeException e) {
                logger.e("font asset not loaded: " + assetPath, e);
                typeface = Typeface.DEFAULT;
            }
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }

    public static void setTypefaceOnTextView(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
        if (glowEffect) {
            textView.setShadowLayer(GLOW_RADIUS, 0f, 0f, textView.getCurrentTextColor());
        }
    }
}
