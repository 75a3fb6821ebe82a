package com.alrilor.android.customview.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.R;
import com.alrilor.android.base.sharedpref.UserPreference;

import java.util.Locale;

/**
 * Resource lookups for the Theme* views. The installed theme is the stored MarioTheme; a themed
 * colour or drawable is the resource whose name carries the theme's suffix (for "app_bg_color"
 * under NIGHT, "app_bg_color_night"), as MarioTheme's own resources are named. Unless themeOnly
 * is asked, a name without a themed variant gives the plain resource.
 */
public class ThemeHelper {

    private static final String PREFS = "MarioCache";
    private static final String KEY_THEME = "MarioCache_themeTag";

    private static Context context() {
        return AlriLorApplication.getInstance();
    }

    private static MarioTheme installedTheme() {
        Context context = context();
        if (context == null) {
            return null;
        }
        int index = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_THEME, MarioTheme.BLACK.getIndex());
        MarioTheme theme = MarioTheme.valueOf(index);
        return theme == MarioTheme.UNDEFINED ? null : theme;
    }

    public static boolean isThemeInstalled() {
        return installedTheme() != null;
    }

    /** Id of the themed variant of a resource name, else (unless themeOnly) of the name itself. */
    private static int resolve(String resName, String type, boolean themeOnly) {
        Context context = context();
        if (context == null || resName == null) {
            return 0;
        }
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        MarioTheme theme = installedTheme();
        int id = 0;
        if (theme != null) {
            id = res.getIdentifier(resName + "_" + theme.name().toLowerCase(Locale.ROOT), type, pkg);
        }
        if (id == 0 && !themeOnly) {
            id = res.getIdentifier(resName, type, pkg);
        }
        return id;
    }

    private static String entryName(int resId) {
        try {
            return context() == null ? null : context().getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Integer getThemeColor(String resName, boolean themeOnly) {
        int id = resolve(resName, "color", themeOnly);
        return id == 0 ? null : ContextCompat.getColor(context(), id);
    }

    public static Integer getThemeColor(int resId, boolean themeOnly) {
        return getThemeColor(entryName(resId), themeOnly);
    }

    public static Drawable getThemeDrawable(String resName, boolean themeOnly) {
        int id = resolve(resName, "drawable", themeOnly);
        return id == 0 ? null : ContextCompat.getDrawable(context(), id);
    }

    public static Drawable getThemeDrawable(int resId, boolean themeOnly) {
        return getThemeDrawable(entryName(resId), themeOnly);
    }

    public static Drawable getThemeDrawable(int resId) {
        return getThemeDrawable(resId, false);
    }

    /** Applies the theme_* XML attributes of the view (see ThemeHelper2). */
    public static void overrideAttributes(View v, AttributeSet attrs) {
        if (attrs != null) {
            ThemeHelper2.overrideAttributes(v, attrs);
        }
    }

    /**
     * Applies theme_bigTextSize or theme_biggerTextSize when the user's text size setting is BIG
     * or BIGGER and the view declares that size.
     */
    public static void overrideTextSize(TextView v, AttributeSet attrs) {
        UserPreference pref = UserPreference.get();
        if (attrs == null || pref == null) {
            return;
        }
        TextSize size = TextSize.find(pref.getTextSizeType());
        int attr;
        if (size == TextSize.BIG) {
            attr = R.attr.theme_bigTextSize;
        } else if (size == TextSize.BIGGER) {
            attr = R.attr.theme_biggerTextSize;
        } else {
            return;
        }
        TypedArray a = v.getContext().obtainStyledAttributes(attrs, new int[]{attr});
        if (a.hasValue(0)) {
            float px = a.getDimension(0, v.getTextSize());
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        a.recycle();
    }

    /**
     * Re-applies the XML android:textStyle on the view's current typeface, so a typeface set by
     * the theme keeps the requested bold or italic style.
     */
    public static void overrideTextStyle(TextView v, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = v.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        int style = a.getInt(0, Typeface.NORMAL);
        a.recycle();
        if (style != Typeface.NORMAL) {
            v.setTypeface(v.getTypeface(), style);
        }
    }
}
